package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.util.ResKey;

/**
 * {@link CloseMessage} with warning style. 
 * 
 */
public class WarnCloseMessage extends CloseMessage {

    /**
     * Creates a {@link CloseMessage}.
     * 
     * @param titel
     *        Title of the message.
     * @param resKey
     *        Content of the message.
     */
    public WarnCloseMessage(String titel, ResKey resKey) {
        // The leading 1 selects the warning style of CloseMessage.
        super(1, titel, resKey);
    }

}

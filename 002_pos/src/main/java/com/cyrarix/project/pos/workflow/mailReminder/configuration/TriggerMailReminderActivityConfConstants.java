package com.cyrarix.project.pos.workflow.mailReminder.configuration;

/**
 * Constants for configuring the mail reminder activity.
 */
public interface TriggerMailReminderActivityConfConstants {

    /** activity configuration constant for the receivers of the first reminder mail. */
    String CONF_ACTVITY_REMINDER_RECEIVER_ONE = "mailReminder.receiverOne";

    /** activity configuration constant for the receivers of the second reminder mail. */
    String CONF_ACTVITY_REMINDER_RECEIVER_TWO = "mailReminder.receiverTwo";
    
    /** activity configuration constant for the send date of the first reminder mail. */
    String CONF_ACTVITY_REMINDER_SEND_DATE_ONE = "mailReminder.sendDateOne";

    /** activity configuration constant for the send date of the second reminder mail. */
    String CONF_ACTVITY_REMINDER_SEND_DATE_TWO = "mailReminder.sendDateTwo";
    
    /** The time to send the first reminder. */
    public static final String CONF_ACTVITY_REMINDER_TIME_ONE = "mailReminder.timeOne";

    /** The time to send the second reminder. */
    public static final String CONF_ACTVITY_REMINDER_TIME_TWO = "mailReminder.timeTwo";

    /** activity configuration constant for the content of the first reminder mail. */
    String CONF_ACTVITY_REMINDER_CONTENT_ONE = "mailReminder.contentOne";

    /** activity configuration constant for the content of the second reminder mail. */
    String CONF_ACTVITY_REMINDER_CONTENT_TWO = "mailReminder.contentTwo";
}

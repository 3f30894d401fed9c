// Stand-in for the host framework: a PowerPoint export: fills a .pptx template with the export values (via Apache POI) and delivers the file.
package com.cyrarix.tool.export;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.sl.usermodel.PictureData.PictureType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSheet;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableCell;
import org.apache.poi.xslf.usermodel.XSLFTableRow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.base.office.ppt.StyledValue;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.provider.MetaLabelProvider;

public class PowerpointExportHandler extends AbstractOfficeExportHandler {

	/**
	 * Configuration of a {@link PowerpointExportHandler}.
	 */
	public interface Config extends AbstractOfficeExportHandler.Config {
		// No further properties.
	}

	/** Prefix of the keys whose values are slides added for a list of values. */
	private static final String ADD_SLIDES = "ADDSLIDES_";

	/**
	 * Creates the handler from its configuration.
	 */
	public PowerpointExportHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected String getFileExtension() {
		return ".pptx";
	}

	@Override
	protected String getTemplateRoot() {
		return "/WEB-INF/reportTemplates/ppt/";
	}

	@Override
	protected boolean checkExportData(OfficeExportValueHolder values) {
		return values != null && values.exportData instanceof Map;
	}

	@Override
	protected void doExport(OfficeExportValueHolder values) throws IOException {
		try (XMLSlideShow show = open(getTemplateFileInputStream(values))) {
			fill(show, values.exportData);
			File file = File.createTempFile("export", getFileExtension(), Settings.getInstance().getTempDir());
			try (OutputStream out = new FileOutputStream(file)) {
				show.write(out);
			}
			values.myFile = file;
		}
	}

	private static XMLSlideShow open(InputStream template) throws IOException {
		if (template == null) {
			return new XMLSlideShow();
		}
		try (InputStream in = template) {
			return new XMLSlideShow(in);
		}
	}

	/**
	 * Puts the given values into the slides of the given presentation and adds the slides of the
	 * {@link SlideReplacement} values; a presentation without slides gets one slide listing the
	 * values (none if all values are slides to add).
	 */
	private void fill(XMLSlideShow show, Object exportData) throws IOException {
		Map<String, Object> values = toMap(exportData);
		if (show.getSlides().isEmpty()) {
			if (!values.values().stream().allMatch(SlideReplacement.class::isInstance)) {
				writeValuesSlide(show, values);
			}
		} else {
			for (XSLFSlide slide : new ArrayList<>(show.getSlides())) {
				fillShapes(show, slide, new ArrayList<>(slide.getShapes()), values);
			}
		}
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (entry.getValue() instanceof SlideReplacement) {
				addSlides(show, (SlideReplacement) entry.getValue());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(Object exportData) {
		if (exportData instanceof Map) {
			return new LinkedHashMap<>((Map<String, Object>) exportData);
		}
		return new LinkedHashMap<>();
	}

	/**
	 * Appends one slide per value of the given replacement: the slides of the value's own template
	 * (or of the replacement's template) filled with the value's values.
	 */
	private void addSlides(XMLSlideShow show, SlideReplacement replacement) throws IOException {
		for (Object value : replacement.getValues()) {
			String template = replacement.getTemplate();
			Object data = value;
			InputStream templateStream;
			if (value instanceof OfficeExportValueHolder) {
				OfficeExportValueHolder holder = (OfficeExportValueHolder) value;
				data = holder.exportData;
				templateStream = holder.templateName != null || template == null ? getTemplateFileInputStream(holder)
					: openTemplate(template);
			} else {
				templateStream = openTemplate(template);
			}
			try (XMLSlideShow source = open(templateStream)) {
				fill(source, data);
				for (XSLFSlide sourceSlide : source.getSlides()) {
					show.createSlide().importContent(sourceSlide);
				}
			}
		}
	}

	private void fillShapes(XMLSlideShow show, XSLFSlide slide, List<XSLFShape> shapes, Map<String, Object> values)
			throws IOException {
		for (XSLFShape shape : shapes) {
			Object value = values.get(shape.getShapeName());
			if (value instanceof BinaryData && slide != null && shape.getParent() == slide) {
				replaceByPicture(show, slide, shape, (BinaryData) value);
			} else if (shape instanceof XSLFTable && (value instanceof Object[][] || value instanceof Collection)) {
				if (((XSLFTable) shape).getNumberOfRows() > 0) {
					for (XSLFTableCell cell : ((XSLFTable) shape).getRows().get(0).getCells()) {
						replaceTexts(cell, values);
					}
				}
				fillTable((XSLFTable) shape, value);
			} else if (shape instanceof XSLFTextShape) {
				replaceTexts((XSLFTextShape) shape, values);
			} else if (shape instanceof XSLFGroupShape) {
				fillShapes(show, null, new ArrayList<>(((XSLFGroupShape) shape).getShapes()), values);
			} else if (shape instanceof XSLFTable) {
				for (XSLFTableRow row : ((XSLFTable) shape).getRows()) {
					for (XSLFTableCell cell : row.getCells()) {
						replaceTexts(cell, values);
					}
				}
			}
		}
	}

	private static void replaceByPicture(XMLSlideShow show, XSLFSlide slide, XSLFShape shape, BinaryData image)
			throws IOException {
		byte[] bytes;
		try (InputStream in = image.getStream()) {
			bytes = in.readAllBytes();
		}
		XSLFPictureData data = show.addPicture(bytes, pictureType(image.getName()));
		XSLFPictureShape picture = slide.createPicture(data);
		Rectangle2D anchor = shape.getAnchor();
		if (anchor != null) {
			picture.setAnchor(anchor);
		}
		slide.removeShape(shape);
	}

	private static PictureType pictureType(String name) {
		String lower = name == null ? "" : name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return PictureType.JPEG;
		}
		if (lower.endsWith(".gif")) {
			return PictureType.GIF;
		}
		if (lower.endsWith(".bmp")) {
			return PictureType.BMP;
		}
		return PictureType.PNG;
	}

	/**
	 * Fills the rows after the header row of the given table with the given rows (adding rows as
	 * needed); an image value is shown as a picture centred on its cell.
	 */
	private static void fillTable(XSLFTable table, Object rowsValue) throws IOException {
		List<Object[]> rows = new ArrayList<>();
		if (rowsValue instanceof Object[][]) {
			for (Object[] row : (Object[][]) rowsValue) {
				rows.add(row);
			}
		} else {
			for (Object row : (Collection<?>) rowsValue) {
				rows.add(row instanceof Object[] ? (Object[]) row : new Object[] { row });
			}
		}
		int firstRow = table.getNumberOfRows() > 0 ? 1 : 0;
		int columns = table.getNumberOfColumns();
		Map<XSLFTableCell, BinaryData> images = new LinkedHashMap<>();
		for (int r = 0; r < rows.size(); r++) {
			int rowIndex = firstRow + r;
			while (table.getNumberOfRows() <= rowIndex) {
				XSLFTableRow newRow = table.addRow();
				for (int c = 0; c < columns; c++) {
					newRow.addCell();
				}
			}
			XSLFTableRow row = table.getRows().get(rowIndex);
			Object[] cells = rows.get(r);
			for (int c = 0; c < Math.min(cells.length, row.getCells().size()); c++) {
				XSLFTableCell cell = row.getCells().get(c);
				Object cellValue = cells[c];
				if (cellValue instanceof StyledValue) {
					Color background = ((StyledValue) cellValue).getBackgroundColor();
					if (background != null) {
						cell.setFillColor(background);
					}
				}
				if (cellValue instanceof Color) {
					cell.setFillColor((Color) cellValue);
					cell.setText("");
				} else if (cellValue instanceof BinaryData) {
					images.put(cell, (BinaryData) cellValue);
					cell.setText("");
				} else {
					cell.setText(text(cellValue));
				}
			}
		}
		if (!images.isEmpty()) {
			table.updateCellAnchor();
		}
		for (Map.Entry<XSLFTableCell, BinaryData> image : images.entrySet()) {
			byte[] bytes;
			try (InputStream in = image.getValue().getStream()) {
				bytes = in.readAllBytes();
			}
			XSLFSheet sheet = table.getSheet();
			XSLFPictureShape picture =
				sheet.createPicture(sheet.getSlideShow().addPicture(bytes, pictureType(image.getValue().getName())));
			Rectangle2D cell = image.getKey().getAnchor();
			double size = Math.min(cell.getWidth(), cell.getHeight());
			picture.setAnchor(
				new Rectangle2D.Double(cell.getCenterX() - size / 2, cell.getCenterY() - size / 2, size, size));
		}
	}

	/**
	 * Replaces the placeholder names occurring in the runs of the given shape by the texts of their
	 * values (longer names first, so that no name is taken for the start of a longer one).
	 */
	private static void replaceTexts(XSLFTextShape shape, Map<String, Object> values) {
		List<String> keys = new ArrayList<>(values.keySet());
		keys.sort(Comparator.comparingInt(String::length).reversed());
		for (XSLFTextParagraph paragraph : shape.getTextParagraphs()) {
			for (XSLFTextRun run : paragraph.getTextRuns()) {
				String text = run.getRawText();
				if (text == null || text.isEmpty()) {
					continue;
				}
				String replaced = text;
				for (String key : keys) {
					if (!replaced.contains(key)) {
						continue;
					}
					Object value = values.get(key);
					if (value instanceof BinaryData || value instanceof Object[][]) {
						continue;
					}
					replaced = replaced.replace(key, key.startsWith(ADD_SLIDES) ? "" : text(value));
				}
				if (!replaced.equals(text)) {
					run.setText(replaced);
				}
			}
		}
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof StyledValue) {
			return text(((StyledValue) value).getValue());
		}
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Date) {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format((Date) value);
		}
		if (value instanceof SlideReplacement || value instanceof Color) {
			return "";
		}
		String label = MetaLabelProvider.INSTANCE.getLabel(value);
		return label == null ? "" : label;
	}

	/**
	 * Writes a slide that lists the texts of the given values and shows their images (for a
	 * presentation without template).
	 */
	private static void writeValuesSlide(XMLSlideShow show, Map<String, Object> values) throws IOException {
		XSLFSlide slide = show.createSlide();
		XSLFTextBox box = slide.createTextBox();
		box.setAnchor(new Rectangle2D.Double(30, 30, 660, 480));
		box.clearText();
		double imageY = 30;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof BinaryData) {
				byte[] bytes;
				try (InputStream in = ((BinaryData) value).getStream()) {
					bytes = in.readAllBytes();
				}
				XSLFPictureShape picture =
					slide.createPicture(show.addPicture(bytes, pictureType(((BinaryData) value).getName())));
				picture.setAnchor(new Rectangle2D.Double(600, imageY, 80, 60));
				imageY += 70;
			} else if (value instanceof Object[][]) {
				for (Object[] row : (Object[][]) value) {
					List<String> cells = new ArrayList<>();
					for (Object cell : row) {
						cells.add(text(cell));
					}
					box.addNewTextParagraph().addNewTextRun().setText(String.join(" | ", cells));
				}
			} else if (!(value instanceof SlideReplacement)) {
				box.addNewTextParagraph().addNewTextRun().setText(entry.getKey() + ": " + text(value));
			}
		}
	}
}

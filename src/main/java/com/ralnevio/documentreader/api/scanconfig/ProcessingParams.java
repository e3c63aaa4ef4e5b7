/*
 * Holds the processing options for a scan and turns them into JSON. toJsonObject writes an option
 * only when it is set: booleans when true, objects when non-null, arrays when non-empty, and the
 * timeouts, minDPI and perspectiveAngle when non-null and not negative. toJsonString builds on
 * that object: it drops captureButtonScenario, rewrites the timeouts from seconds to whole
 * milliseconds and decides manualCrop against the current scenario's document template.
 * toDebugJsonString parses that string again and adds debug keys.
 */
package com.ralnevio.documentreader.api.scanconfig;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;
import com.ralnevio.documentreader.api.parsing2.PageInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingParams {

	private boolean logEnabled;

	public String scenario = "";
	public boolean uvTorchPresent;

	public String dateFormat;
	public boolean debugSaveImages;
	public boolean debugSaveLogs;
	public boolean debugSaveCroppedImages;
	public String sessionLogFolder;
	public int measureSystem;
	public int[] documentIdList;
	public String[] doBarcodes;
	public int[] fieldTypesFilter;
	public boolean disableFocusingCheck;
	public String captureButtonScenario;
	public boolean returnUncroppedImage;
	public boolean returnCroppedBarcode;
	public JSONObject customParams;

	public boolean debugSaveRFIDSession;
	public boolean doublePageSpread;
	public Integer barcodeParserType;

	public PageInfo docPosition;
	public boolean manualCrop;
	public boolean multipageProcessing;
	public boolean integralImage = false;
	public Double timeout;
	public Double timeoutFromFirstDetect;
	public Double timeoutFromFirstDocType;
	public DetectedRegion[] regions;

	public Integer perspectiveAngle;
	public Integer minDPI;

	public boolean checkHologram;
	public boolean checkRequiredTextFields;

	public boolean depersonalizeLog;

	public boolean lightCheckEnabled;
	public boolean nfcDisabled;
	public boolean frameDetection;
	public boolean altLayout;

	public ProcessingParams() {
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		// The cast needs the default locale's short DateFormat to be a SimpleDateFormat. The
		// pattern is then upper-cased, so for example M/d/yy becomes M/D/YY; a later locale change
		// does not update an existing instance.
		this.dateFormat = ((SimpleDateFormat) formatter).toLocalizedPattern().toUpperCase();

		// US, Liberia and Myanmar use the imperial measurement system
		String country = Locale.getDefault().getCountry();
		if ("US".equals(country) || "LR".equals(country) || "MM".equals(country))
			this.measureSystem = 1;
		else
			this.measureSystem = 0;
	}

	public String toJsonString() {

		JSONObject jsonObject = toJsonObject();

		// captureButtonScenario stays in toJsonObject's output but never reaches this string.
		if (jsonObject.has("captureButtonScenario"))
			jsonObject.remove("captureButtonScenario");

		// timeouts are passed on in milliseconds
		if (timeout != null && timeout >= 0)
			try {
				// This put replaces the seconds value written by toJsonObject. The cast truncates,
				// so 2.5 becomes 2500 and 0.0015 becomes 1.
				jsonObject.put("timeout", (int) (timeout * 1000));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		try {
			// A null or negative timeout leaves its key out of both JSON forms.
			if (timeoutFromFirstDetect != null && timeoutFromFirstDetect >= 0) {
				jsonObject.put("timeoutFromFirstDetect", (int) (timeoutFromFirstDetect * 1000));
			}
			if (timeoutFromFirstDocType != null && timeoutFromFirstDocType >= 0) {
				jsonObject.put("timeoutFromFirstDocType", (int) (timeoutFromFirstDocType * 1000));
			}
		} catch (JSONException e) {
			Logger.logError(e);
		}
		// The manualCrop key from toJsonObject is removed and added back only when no docPosition
		// is set and needsManualCrop holds, so setting manualCrop alone is not enough.
		jsonObject.remove("manualCrop");
		try {
			if (docPosition == null && needsManualCrop())
				jsonObject.put("manualCrop", true);
		} catch (JSONException e) {
			Logger.logError(e);
		}
		return jsonObject.toString();
	}
	
	public String toDebugJsonString() {
		String result = toJsonString();
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (debugSaveRFIDSession)
				jsonObject.put("debugSaveRFIDSession", true);
			// doLex is always added. debugSaveRFIDSession is already in toJsonString's output when
			// it is set, so writing it again changes nothing.
			jsonObject.put("doLex", true);
			return jsonObject.toString();
		} catch (JSONException e) {
			Logger.logError(e);
		}
		// Reached only if parsing or a put fails; the error is logged and an empty string is
		// returned.
		return "";
	}

	public String getScenario() {
		// A null scenario reads here as an empty string, while toJsonObject simply leaves the
		// scenario key out.
		if (this.scenario == null)
			return "";

		return this.scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public boolean getLogEnabled() {
		return this.logEnabled;
	}

	public boolean needsManualCrop(){
		// The template is found with the scenario of the DocumentReader singleton's process
		// params, which is this object's own scenario only when this is the singleton's current
		// params. The method is true only when a template is found, it allows manual crop,
		// manualCrop is set and doublePageSpread is not.
		DocumentTemplate template = DocumentReader.getInstance().findField(DocumentReader.getInstance().getProcessParams().getScenario());
		return template != null && template.manualCropAvailable && manualCrop && !doublePageSpread;
	}

	public JSONObject toJsonObject() {
		JSONObject result = new JSONObject();
		try {
			if (this.scenario != null)
				result.put("scenario", this.scenario);

			result.put("measureSystem", measureSystem);

			if (uvTorchPresent)
				result.put("uvTorchPresent", true);
			if (logEnabled)
				result.put("log", true);
			if (debugSaveImages)
				result.put("debugSaveImages", true);
			if (debugSaveLogs)
				result.put("debugSaveLogs", true);
			if (dateFormat != null)
				result.put("dateFormat", dateFormat);
			if (this.debugSaveCroppedImages)
				result.put("debugSaveCroppedImages", true);
			if (sessionLogFolder != null)
				result.put("sessionLogFolder", sessionLogFolder);
			// Arrays are copied element by element in order; a null or empty array leaves the key
			// out rather than writing an empty array.
			if (documentIdList != null && documentIdList.length > 0) {
				JSONArray array = new JSONArray();
				for (int id : documentIdList) {
					array.put(id);
				}
				result.put("documentIdList", array);
			}
			if (doBarcodes != null && doBarcodes.length > 0) {
				JSONArray array = new JSONArray();
				for (String barcodeType : doBarcodes) {
					array.put(barcodeType);
				}
				result.put("doBarcodes", array);
			}
			if (fieldTypesFilter != null && fieldTypesFilter.length > 0) {
				JSONArray array = new JSONArray();
				for (int fieldType : fieldTypesFilter) {
					array.put(fieldType);
				}
				result.put("fieldTypesFilter", array);
			}
			if (disableFocusingCheck)
				result.put("disableFocusingCheck", true);
			if (captureButtonScenario != null)
				result.put("captureButtonScenario", captureButtonScenario);
			if (returnUncroppedImage)
				result.put("returnUncroppedImage", true);
			if (returnCroppedBarcode)
				result.put("returnCroppedBarcode", true);
			if (customParams != null)
				result.put("customParams", customParams);
			if (debugSaveRFIDSession)
				result.put("debugSaveRFIDSession", true);
			if (doublePageSpread)
				result.put("doublePageSpread", true);
			if (barcodeParserType != null)
				result.put("barcodeParserType", barcodeParserType);
			if (docPosition != null) {
				// The JSON string of docPosition is parsed back into an object. A null string
				// skips the key; a string that cannot be parsed throws into the catch below, and
				// every later key is then missing.
				String docPositionStr = docPosition.toJson();
				if(docPositionStr != null)
					result.put("docPosition", new JSONObject(docPositionStr));
			}
			if (manualCrop)
				result.put("manualCrop", true);
			if(multipageProcessing)
				result.put("multipageProcessing", true);
			if(integralImage)
				result.put("integralImage", true);
			if (minDPI != null && minDPI >= 0)
				result.put("minDPI", minDPI);
			if (perspectiveAngle != null && perspectiveAngle >= 0)
				result.put("perspectiveAngle", perspectiveAngle);

			// The timeouts stay in seconds as Doubles here; only toJsonString converts them to
			// milliseconds.
			if (timeout != null && timeout >= 0) {
				result.put("timeout", timeout);
			}
			if (timeoutFromFirstDetect != null && timeoutFromFirstDetect >= 0) {
				result.put("timeoutFromFirstDetect", timeoutFromFirstDetect);
			}
			if (timeoutFromFirstDocType != null && timeoutFromFirstDocType >= 0) {
				result.put("timeoutFromFirstDocType", timeoutFromFirstDocType);
			}

			if (checkHologram)
				result.put("checkHologram", true);

			if (checkRequiredTextFields)
				result.put("checkRequiredTextFields", true);

			if (depersonalizeLog)
				result.put("depersonalizeLog", true);

		} catch (Exception e) {
			// Any exception is logged and the keys put before it are still returned, so the object
			// can be partial, but it is never null.
			Logger.logException(e);
		}
		return result;
	}
}

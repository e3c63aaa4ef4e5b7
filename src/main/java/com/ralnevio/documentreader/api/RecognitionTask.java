/*
 * Runs one recognition pass in the background: it checks the input, passes a single raw frame or
 * an array of CoreImageData to DocumentReader, and parses the returned string with ResultParser
 * into the map that doInBackground returns to ResultTask. Input and processing failures do not
 * throw out of doInBackground; each is published as progress with status 3, a
 * DocumentReaderException and, except when the reader is not initialized, DocumentReader's current
 * results, and onProgressUpdate passes that triple to the callback. onResult passes results to the
 * same callback. onPostExecute marks the task finished and drops the frame and callback, and
 * isFinished reports that flag.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.callbacks.CompletionCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.parsing.ResultParser;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.scanconfig.FrameInfo;

import java.util.Map;

class RecognitionTask extends ResultTask
{
    /**
     * Set only by the first constructor; images is set only by the second, so exactly one input is
     * non-null when a constructor is given one.
     */
    private byte[] frameData;
    private FrameInfo imageParams;
    private CoreImageData[] images;
    private CompletionCallback callback;
    private boolean finished;
    /**
     * Passed through unchanged as the processing parameter of processBytes or processImageData.
     */
    private int mode;
    /**
     * Start of the whole task, used for the total time logged in onPostExecute.
     */
    private long startTime;
    
    RecognitionTask(byte[] frameData, 
                    FrameInfo imageInputParams,
                    int processingParam,
                    CompletionCallback callback)
    {
        this.frameData = frameData;
        this.imageParams = imageInputParams;
        this.callback = callback;
        this.mode = processingParam;
        Logger.log("******************** Recognition task created ********************");
        this.startTime = System.currentTimeMillis();
    }

    RecognitionTask(CoreImageData[] images,
                    FrameInfo imageInputParams,
                    int processingParam,
                    CompletionCallback callback){
        this.images = images;
        this.imageParams = imageInputParams;
        this.callback = callback;
        this.mode = processingParam;
        this.finished = false;
        Logger.log("******************** Recognition task created ********************");
        this.startTime =  System.currentTimeMillis();
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params)
    {
        // Like the checks below, this reports through publishProgress. Unlike them, it passes
        // null results.
        if (!DocumentReader.getInstance().isInitialized())
        {
            String msg = "Not initialized";
            Logger.log("Process: Started frame processing");
            Logger.log(msg);
            publishProgress(3, null, new DocumentReaderException(1, msg));
            return null;
        }

        // Either constructor can receive null, so both inputs are checked together.
        if (frameData == null && images == null)
        {
            String msg = "Frame passed in is null";
            Logger.log(msg);
            publishProgress(3, DocumentReader.getInstance().results , new DocumentReaderException(2, msg));
            return null;
        }

        // Must come before the size check, which reads imageParams.width and would otherwise throw
        // NullPointerException. Only the single-frame path needs imageParams here.
        if (frameData != null && (imageParams == null))
        {
            String msg = "ImageInputParams are null";
            Logger.log(msg);
            publishProgress(3, DocumentReader.getInstance().results, new DocumentReaderException(2, msg));
            return null;
        }

        // A 0 by 480 frame, for example, fails here with exception code 2 and the message
        // "ImageInputParams are wrong", while the log line says the width or height is 0.
        if (frameData != null && (imageParams.width <= 0 || imageParams.height <= 0))
        {
            String msg = "Image width or height is 0";
            Logger.log(msg);
            publishProgress(3, DocumentReader.getInstance().results, new DocumentReaderException(2, "ImageInputParams are wrong"));
            return null;
        }

        String finalRes;
        Logger.log("Process: Input checks done, processing started");
        long imgProcessingStart = System.currentTimeMillis();
        try
        {
            // If both inputs were set, the raw frame would win, but neither constructor sets both.
            if (frameData != null){
                Logger.log("Process: one frame");
                finalRes = DocumentReader.getInstance().processBytes(frameData, imageParams, this.mode);
            }else {
                Logger.log("Process: more than one image");
                finalRes = DocumentReader.getInstance().processImageData(images, imageParams, this.mode);
            }

            long imgProcessingTime = System.currentTimeMillis() - imgProcessingStart;
            Logger.log("Process: processing finished in: " + imgProcessingTime + " ms");
            Logger.log("Process, result: " + finalRes);
        } catch (Exception e)
        {
            // Any exception from native processing is wrapped, so the caller sees status 3 instead
            // of a crashed background thread.
            publishProgress(3, DocumentReader.getInstance().results, new DocumentReaderException(e));
            return null;
        }

        Logger.log("Parsing results started");
        long timestamp = System.currentTimeMillis();
        // Parsing runs outside the try block, so a parser exception is not turned into a status 3
        // report.
        Map<String, Object> objMap = ResultParser.parse(finalRes);
        long parsingTime = System.currentTimeMillis() - timestamp;
        Logger.log("Parsing results finished in: " + parsingTime + " ms");

        return objMap;
    }

    @Override
    protected void onProgressUpdate(Object[] values)
    {
        // The casts follow the order of the publishProgress arguments above: status, results,
        // exception.
        this.callback.onCompleted((Integer)values[0], (DocumentReaderResults)values[1], (DocumentReaderException)values[2]);
    }

    @Override
    protected void onResult(int status, DocumentReaderResults results, DocumentReaderException exception)
    {
        if (this.callback != null)
        {
            this.callback.onCompleted(status, results, exception);
        }

        if (status == 1)
        {
            // Timed from DocumentReader's startTime, not this task's, so it measures from wherever
            // the reader set that value.
            Logger.log("Process: PROCESSING_FINISHED in: " + (System.currentTimeMillis() - DocumentReader.getInstance().startTime) + " ms");
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> finalRes)
    {
        super.onPostExecute(finalRes);
        this.finished = true;
        // Drops the frame buffer and callback once done, so a finished task no longer holds image
        // memory or the caller.
        this.frameData = null;
        this.callback = null;
        Logger.log("********************Recognition task finished in: " + (System.currentTimeMillis() - this.startTime) + " ms********************");
    }

    /**
     * True only after onPostExecute has run; a task that failed in doInBackground also ends up
     * finished.
     */
    public boolean isFinished(){
        return this.finished;
    }
}

/*
 * Runs an NFC chip read through DocumentReader and passes its progress and outcome to the hosting
 * activity, which must implement RfidListener or the cast in onAttach throws ClassCastException.
 * readTag starts the read, and its callback routes each action code: action 5 events go to
 * onRfidEvent, which collects the names of files read, and the action 1 result is either delivered
 * at once or kept until the next onAttach. Because the instance is retained across activity
 * re-creation, the fields survive a rotation while the listener is dropped in onDetach and taken
 * again in onAttach. busy stays true from readTag until action 2 or 3 arrives or an action 1
 * result reaches a listener.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.documentreader.api.callbacks.CompletionCallback;
import com.ralnevio.documentreader.api.enums.DataFileTypeLabels;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.parsing2.ExtraResult;

import java.util.ArrayList;
import java.util.List;

public class ReaderFragment extends Fragment {
    /**
     * Null while detached; every notification checks it, so events arriving with no activity are
     * lost, except the action 1 result, which is stored.
     */
    private RfidListener listener;
    private int pendingResultCode;

    /**
     * Replaced with a fresh list by each readTag, so names from an earlier read never carry over.
     */
    private List<String> tagNames;
    private Context appContext;
    /**
     * Set by a non-100 status for a file and cleared by the next status 100 or by action 1; while
     * it is null, status 100 adds no name.
     */
    public String pendingMessage;
    /**
     * Set only when action 1 arrives with no listener, and cleared in onAttach once
     * pendingResultCode has been delivered.
     */
    private boolean resultPending;
    public int lastStatus = 0;
    public boolean busy;
    /**
     * Fallback used when readTag gets null; cleared on action 1 and action 2 so a finished read
     * does not reuse it.
     */
    public IUniversalNfcTag nfcTag;

    interface RfidListener {
        void onReadFinished(int result);
        void onTagsRead(int status, List<String> tags);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the activity, so onRfidEvent can still resolve strings
        // while the retained instance is between activities.
        appContext = context.getApplicationContext();
        this.listener = (RfidListener) getActivity();
        // Delivers a finish result that arrived while detached; busy is cleared only here or at
        // direct delivery, so it stays true until some listener has seen the result.
        if(resultPending){
            if (this.listener != null){
                resultPending = false;
                this.listener.onReadFinished(pendingResultCode);
                busy = false;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This method call tells the fragment manager to retain this fragment instance across Activity re-creation, instead of discarding it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void readTag(IUniversalNfcTag incomingNfcTag) {
        tagNames = new ArrayList<>();
        this.busy = true;

        // A null argument falls back to the stored nfcTag.
        DocumentReader.getInstance().readNfcTag(incomingNfcTag == null ? nfcTag : incomingNfcTag, new CompletionCallback() {
            @Override
            public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
                // Every action except 1 goes to DocumentReader.handleResult before local handling;
                // action 1 is handled here only.
                if (action != 1) {
                    DocumentReader.getInstance().handleResult(action, results, error);
                }
                switch (action) {
                    case 1: {
                        nfcTag = null;
                        RequestTracker.getInstance().clear();

                        pendingMessage = null;
                        if (listener != null){
                            // Without results the listener gets -1, the same code that action 3
                            // reports.
                            listener.onReadFinished(results != null ? results.rfidResult : -1);
                            busy = false;
                        }
                        else {
                            // no listener attached yet, deliver the result in onAttach
                            resultPending = true;
                            pendingResultCode = results != null ? results.rfidResult : -1;
                        }
                        break;
                    }
                    // Clears state and busy without telling the listener.
                    case 2: {
                        nfcTag = null;
                        RequestTracker.getInstance().clear();
                        busy = false;
                        break;
                    }
                    case 3:{
                        if (listener != null)
                            listener.onReadFinished(-1);
                        busy = false;
                        break;
                    }
                    case 5: {
                        // The extra result's code and value become onRfidEvent's event and status.
                        if ((results != null) && (results.extraResult != null)) {
                            ExtraResult extra = results.extraResult;
                            onRfidEvent(extra.code, extra.value);
                        }
                        break;
                    }
                }
            }
        });
    }

    public void onRfidEvent(int event, int status) {
        // the lower 16 bits carry the data file type, the upper ones the event kind
        int eventField = event & 0xffff;
        int eventSource = event & 0xffff0000;
        // The low four bits are dropped, so a status of 100 (0x64) is stored as 96 (0x60).
        lastStatus = status & 0xfffffff0;
        // Only events with this high half change pendingMessage or tagNames; every other event
        // still reaches the listener below.
        if (eventSource == 196608) {
            if (status == 100) {
                if (pendingMessage != null) {
                    // The name comes from the current event's field, even when pendingMessage was
                    // built for another one.
                    tagNames.add(DataFileTypeLabels.getDataFileTypeName(appContext, eventField));
                    pendingMessage = null;
                }
            }
            else {
                pendingMessage = String.format(appContext.getString(R.string.strReadingRFIDDG), DataFileTypeLabels.getDataFileTypeName(appContext, eventField));
            }
        }
        if (listener != null) {
            // Sent on every event with a copy, so a listener can keep or change the list without
            // touching tagNames.
            listener.onTagsRead(lastStatus, new ArrayList<>(tagNames));
        }
    }
}

/*
 * Shows synchronisation status as a line of text and a progress bar, driven by callers passing a
 * result code and a Bundle to onSyncStatusReceived. onCreateView must run first, because it
 * inflates the layout and caches the line, message and bar views that every status update writes
 * to. Most codes make the line visible with a message, and the finish, clear-cache and offline
 * codes hide it again 20 seconds later. Progress code 10 splits the bar into equal main steps, and
 * _mainTodo and _mainDone keep the latest main step so later sub-step updates fill only that
 * step's slice.
 */
package com.draritro.cnpmobile2.app.widgets;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;

/**
 * Status line showing the progress of the synchronisation.
 */
public class CnpProgressLine extends Fragment {

    private final static String LOG_TAG = "CnpProgressLine";
    private LinearLayout _statusLine;
    private TextView _syncerMessage;
    private ProgressBar _progressBar;

    public CnpProgressLine() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // returns the view itself.
        View v = inflater.inflate(R.layout.widget_cnp_progress_line, container, false);
        _statusLine = (LinearLayout) v.findViewById(R.id.progress_line_line);
        _syncerMessage = (TextView) v.findViewById(R.id.syncer_message);
        _progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        return v;
    }

    /**
     * resultData must be non-null because its keys are read directly; missing keys fall back to an
     * empty name and zero counts. Codes not listed in the switch change nothing but the
     * indeterminate flag.
     */
    public void onSyncStatusReceived(int resultCode, Bundle resultData) {
        CnpLogger.d(LOG_TAG, "onSyncStatusReceived " + resultCode + "  " + resultData);
        String message;
        String name = resultData.getString("update.name", "");
        int done = resultData.getInt("update.done", 0);
        int todo = resultData.getInt("update.todo", 0);
        int type = resultData.getInt("update.type", 0);

        // Reset on every call, so the indeterminate look set for type 13 lasts only until the next
        // status arrives.
        _progressBar.setIndeterminate(false);
        switch (resultCode) {
            case 0:
                message = "Synchronize `" + name + "` started!";
                CnpLogger.i(LOG_TAG, "Started `" + name + "` ");
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText(message);
                _progressBar.setProgress(0);
                break;
            case 1:
                CnpLogger.i(LOG_TAG, "Finished `" + name + "` " + done);
                _syncerMessage.setText(null);
                longDelayedHide();
                break;
            case 2:
                message = "Error `" + name + "`";
                CnpLogger.i(LOG_TAG, "Error `" + name + "`  " + resultData.getString(Intent.EXTRA_TEXT));
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText(message + resultData.getString(Intent.EXTRA_TEXT));
                break;
            case 111:
                message = "Synchronize all started!";
                CnpLogger.i(LOG_TAG, "Started SyncAll");
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText(message);
                _progressBar.setProgress(0);
                break;
            case 19:
                message = "Synchronize all finished!";
                CnpLogger.i(LOG_TAG, "Finished SyncAll");
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText(message);
                _progressBar.setMax(100);
                _progressBar.setProgress(100);
                longDelayedHide();
                break;
            case 10:
                CnpLogger.i(LOG_TAG, "Update `" + name + "` processed " + done + " / " + todo);
                {
                    _statusLine.setVisibility(View.VISIBLE);
                    _progressBar.setMax(100);
                    if (type == 0) {
                        // main progress: remember it for the sub steps
                        _syncerMessage.setText(name);
                        _mainTodo = todo;
                        _mainDone = done;
                        if (todo != 0) {
                            _progressBar.setProgress((int) (100 / todo) * done);
                        }
                    } else if (type == 13) {
                        _syncerMessage.setText(name);
                        _progressBar.setIndeterminate(true);
                    } else {
                        int before;
                        int limit;

                        // Type 12 lets the sub step span the whole bar. Other types run from the
                        // current bar value to the end of the running main step's slice, e.g.
                        // _mainTodo = 4 and _mainDone = 1 give limit 25 * 2 = 50.
                        if (type == 12) {
                            before = 0;
                            limit = 100;
                        } else {
                            // Read back from the bar, so it is whatever the previous update set,
                            // not the start of the slice.
                            before = _progressBar.getProgress();
                            limit = 0;
                            if (_mainTodo != 0) {
                                limit = (int) ((100 / _mainTodo) * (_mainDone + 1));
                            }
                        }
                        int lenght =  limit - before;
                        double percent = 0;
                        if(todo != 0) {
                            percent = (double)done / (double)todo;
                        }
                        int ext = (int) Math.round(lenght * percent);
                        _syncerMessage.setText(name + "... " + Math.round(percent * 100) + "%");
                        _progressBar.setProgress(before + ext);
                    }
                }
                break;
            case 601:
                CnpLogger.i(LOG_TAG, "Finished clear cache");
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText("Clear Cache finished!");
                longDelayedHide();
                break;
            case 901:
                message = "Offline!";
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText(message);
                longDelayedHide();
                break;
            case 998:
                message = "Offline! Session invalid.";
                _statusLine.setVisibility(View.VISIBLE);
                _syncerMessage.setText(message);
                longDelayedHide();
                break;
            default:
        }

    }

    /**
     * Count and total from the latest type 0 update. Both start at 0 and are read by later
     * sub-step updates to bound their slice.
     */
    private int _mainDone;
    private int _mainTodo;

    /**
     * The delayed hide runnables call this too. With GONE the line takes no layout space until a
     * status code sets it VISIBLE again.
     */
    public void hideLine() {
        _statusLine.setVisibility(View.GONE);
    }

    private void delayedHide() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. hideLine then runs there after 10,000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                CnpProgressLine.this.hideLine();
            }
        }, 10000);
    }

    private void longDelayedHide() {
        // Each call posts its own runnable and none is removed, so an earlier 20,000 ms timer can
        // still hide a line that a later start code made visible.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                CnpProgressLine.this.hideLine();
            }
        }, 20000);
    }
}

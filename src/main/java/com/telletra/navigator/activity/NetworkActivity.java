/*
 * Network information screen. In onCreate it lays out the about fragment for the current viewport,
 * then fetches the network facts once. The facts go to the about fragment and, in the wide layout,
 * also to a separate facts fragment.
 */
package com.telletra.navigator.activity;

import android.os.Bundle;
import android.view.View;

import com.telletra.navigator.R;
import com.telletra.navigator.activity.api.StarServiceHandler;
import com.telletra.navigator.activity.api.model.NetworkFacts;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.fragment.NetworkAboutFragment;
import com.telletra.navigator.fragment.NetworkFactsFragment;
import com.telletra.navigator.util.IOUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NetworkActivity extends BaseActivity {
    
    private StarServiceHandler service;
    NetworkAboutFragment fragment;
    /**
     * Non-null only when the layout includes the facts pane, which isWideViewPort uses to mark a
     * wide screen.
     */
    private View factsPanel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_network);
        
        setHeader(R.string.nav_network);
        
        factsPanel = findViewById(R.id.fragment_network_facts);
        
        fragment = (NetworkAboutFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_network_about);
        // The layout is set up for the viewport before any data arrives; setData comes later from
        // the request callback.
        fragment.initLayout(isWideViewPort());
        
        service = new StarServiceHandler(this);
        
        loadFacts();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        selectNavigation(R.id.nav_network);
    }
    
    private void loadFacts() {
        Progress.show(this);
        
        service.getStarNetworkFacts(this, new retrofit.Callback<NetworkFacts>() {
            
            @Override
            public void success(NetworkFacts facts, Response response) {
                // The indicator shown in loadFacts is hidden here on success; failures go to
                // IOUtil's handler.
                Progress.hide();
                
                fragment.setData(facts);
                
                if (isWideViewPort()) {
                    // The facts fragment is looked up only after isWideViewPort confirms its pane
                    // is in the layout.
                    NetworkFactsFragment factsFragment = (NetworkFactsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_network_facts);
                    factsFragment.init(facts);
                }
            }
            
            @Override
            public void failure(RetrofitError error) {
                IOUtil.handleRetrofitFailure(error, NetworkActivity.this);
            }
        });
    }
    
    private boolean isWideViewPort() {
        return factsPanel != null;
    }
}

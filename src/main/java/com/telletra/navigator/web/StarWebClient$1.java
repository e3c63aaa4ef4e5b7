/*
 * Retrofit callback for a lounges-and-airports request made on behalf of a StarWebClient. On
 * success it hides the progress indicator and opens the lounges and airports screen with the
 * result. On failure it hands the error and the client's activity to the shared Retrofit failure
 * handler.
 */
package com.telletra.navigator.web;

import com.telletra.navigator.activity.api.model.LoungesAndAirportsInfo;
import com.telletra.navigator.component.Progress;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.IntentUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class StarWebClient$1 implements Callback<LoungesAndAirportsInfo> {
    final StarWebClient client;
    
    StarWebClient$1(final StarWebClient client) {
        this.client = client;
    }
    
    @Override
    public void success(final LoungesAndAirportsInfo loungesAndAirportsInfo, final Response response) {
        Progress.hide();
        IntentUtil.startLoungesAndAirportsInfo(client.getActivity(), loungesAndAirportsInfo);
    }
    
    @Override
    public void failure(final RetrofitError retrofitError) {
        IOUtil.handleRetrofitFailure(retrofitError, client.getActivity());
    }
}

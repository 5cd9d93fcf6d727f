/*
 * Registers the device's FCM token with the server as a dispatcher job. onStartJob reads the token
 * and starts the token-register call with the app's user agent, then hands back control while the
 * call runs. The observer's onNext or onError reports the job finished. mSubscription is the only
 * state shared with onStopJob, which cancels the call if the dispatcher stops the job before it
 * ends.
 */
package com.dortalor;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiTokenRegisterResult;

import rx.Observer;
import rx.Subscription;

/**
 * この端末のFCMトークンをサーバーへ登録するジョブ(token_regist)。<br>
 */
public class MAFCMRegistrationJobService extends JobService {
    /**
     * Holds the running register call so onStopJob can cancel it; it is replaced on each start.
     */
    private Subscription mSubscription;

    @Override
    public boolean onStartJob(final JobParameters job) {
        String token = FirebaseMessaging.getInstance().getToken(getApplicationContext());
        LogUtil.d("MAFCMRegistrationJobService onStartJob");
        mSubscription = MaBaasApiUtil.execTokenRegisterApi(token, null, CoreUtil.getUserAgent(getApplicationContext()),
                new Observer<MaBaasApiTokenRegisterResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("MAFCMRegistrationJobService onError: " + e);
                        // The false flag asks for no reschedule, so an error ends this run without
                        // a retry from this job.
                        jobFinished(job, false);
                    }

                    @Override
                    public void onNext(MaBaasApiTokenRegisterResult result) {
                        LogUtil.d("MAFCMRegistrationJobService token_regist: " + (result == null ? null : result.stat));
                        // Finishing here rather than in onCompleted means the job ends once the
                        // first result arrives.
                        jobFinished(job, false);
                    }
                }, e -> e);
        // Returning true tells the dispatcher the work goes on after this method returns, so the
        // job ends only through jobFinished in a callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Guards the case where no call was ever stored.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Returning false means a job stopped early is not rescheduled.
        return false;
    }
}

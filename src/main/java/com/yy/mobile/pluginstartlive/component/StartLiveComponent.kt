/*
 * Drives the start-live button: tapping it starts a live session, and each kind of failure becomes
 * a toast, a login prompt or a dialog. onCreateView inflates the layout, takes two activity-scoped
 * view models, binds the label and clickability to the publish state and sends root-view clicks to
 * onStartLive. onStartLive subscribes to the view model's start request on the main thread,
 * handing results to StartLiveSuccessAction and StartLiveErrorConsumer. dealWithStartLiveError
 * picks a response by error type and leaves unknown types to onDefaultError, and
 * mStartLiveDisposable holds at most one start subscription.
 */
package com.yy.mobile.pluginstartlive.component

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.AnchorLiveViewModule
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.component.api.ErrorInterceptor
import com.yy.mobile.pluginstartlive.component.viewmodule.AppSafeModeError
import com.yy.mobile.pluginstartlive.component.viewmodule.LiveAgreementError
import com.yy.mobile.pluginstartlive.component.viewmodule.LiveStatReporter
import com.yy.mobile.pluginstartlive.component.viewmodule.LoginError
import com.yy.mobile.pluginstartlive.component.viewmodule.NetworkError
import com.yy.mobile.pluginstartlive.component.viewmodule.StartLiveViewModule
import com.yy.mobile.pluginstartlive.component.viewmodule.SyncDataError
import com.yy.mobile.pluginstartlive.startlivecore.ServiceLocator
import com.yy.mobile.pluginstartlive.startlivecore.agreement.AgreementDialogHelper
import com.yy.mobile.pluginstartlive.startlivecore.agreement.AgreementListener
import com.yy.mobile.pluginstartlive.startlivecore.auth.AuthFailCode
import com.yy.mobile.pluginstartlive.startlivecore.auth.MPAuthError
import com.yy.mobile.pluginstartlive.startlivecore.livekit.impl.LiveKitPublishImpl
import com.yy.mobile.pluginstartlive.viewmodel.CoverUploadFailException
import com.yy.mobile.pluginstartlive.viewmodel.PreviewException
import com.yy.mobile.ui.basicchanneltemplate.component.Component
import com.yy.mobile.ui.dialog.CommonDialog
import com.yy.mobile.ui.utils.ToastHelper
import com.yy.mobile.util.log.Logger
import com.yymobile.core.ent.EntError
import com.yymobile.core.CoreRegistry

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** 开播按钮Component */
class StartLiveComponent : Component<MvpPresenter<MvpView>, MvpView>() {
    /**
     * The whole inflated root acts as the button: it gets the click listener and has its
     * clickability toggled, while mTvStartLive only carries the label.
     */
    private var rootView: View? = null
    private var mTvStartLive: TextView? = null
    private var startLiveLoadingDialog: ProgressDialog? = null
    /**
     * Both view models come from the host activity's ViewModelProviders, so other fragments of the
     * same activity share these instances; they stay null if no activity is attached during
     * onCreateView.
     */
    private var viewModule: StartLiveViewModule? = null
    private var anchorLiveViewModule: AnchorLiveViewModule? = null
    /**
     * Holds the subscription of the current start request; it is cleared before each new request
     * and in onDestroy so a stale request cannot deliver its result.
     */
    private val mStartLiveDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_start_live, container, false)
        mTvStartLive = rootView?.findViewById<TextView>(R.id.tv_startlive)
        viewModule = activity?.let {
            ViewModelProviders.of(it).get(StartLiveViewModule::class.java)
        }
        anchorLiveViewModule = activity?.let {
            ViewModelProviders.of(it).get(AnchorLiveViewModule::class.java)
        }

        // Must run after viewModule is assigned, because observePublishState returns early while
        // it is null.
        observePublishState()

        // Each tap reports the click statistic first and then starts; while the state is Pending
        // the root is non-clickable, so such taps are not delivered.
        rootView?.setOnClickListener {
            LiveStatReporter.onStartLiveBtnClick()
            onStartLive()
        }

        // Reported once per view creation.
        LiveStatReporter.onFrameShow()

        return rootView
    }

    /** 开播按钮状态 */
    private fun observePublishState() {
        val activity = activity ?: return
        val viewModule = viewModule ?: return
        // Tied to the view's lifecycle. Pending disables clicks so a second start cannot be
        // issued while connecting. Every other state, including null, re-enables the button.
        viewModule.getPublishState()?.observe(viewLifecycleOwner, Observer<PublishState> { state ->
            val view = mTvStartLive ?: return@Observer
            // Example: Pending shows the connecting text and blocks taps; any later non-Pending
            // value restores 开始直播 and clickability.
            if (state == PublishState.Pending) {
                view.text = "直播链接中..."
                rootView?.isClickable = false
            } else {
                view.text = "开始直播"
                rootView?.isClickable = true
            }
        })
    }


    /**
     * Also re-entered from the agreement dialog's onAgreed, so a retry goes through the same reset
     * and guards.
     */
    private fun onStartLive() {
        // Disposes any earlier start subscription first, so a previous request's success or error
        // can no longer reach its handlers after a new tap.
        mStartLiveDisposable.clear()
        // Reset before the guards below, so the reason is cleared even when the start is then
        // abandoned for a missing activity or view model.
        anchorLiveViewModule?.endLiveReason = null
        val activity = activity ?: return
        val viewModule = viewModule ?: return
        // A null stream from startLive ends the call with nothing tracked; observeOn makes both
        // callbacks run on the main thread, where views and dialogs may be touched.
        val disposable = viewModule.startLive(activity)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(StartLiveSuccessAction(activity), StartLiveErrorConsumer(activity, this))
                ?: return
        mStartLiveDisposable.add(disposable)
    }

    /**
     * Checks run top to bottom and the first matching type handles the error and returns; for
     * example a SyncDataError shows the server-busy toast and never reaches the ErrorInterceptor
     * in onDefaultError. act is used only for the login dialog.
     */
    internal fun dealWithStartLiveError(act: FragmentActivity, error: Throwable) {
        if (error is NetworkError) {
            ToastHelper.showToast("网络有问题，请检查")
            return
        }
        if (error is LoginError) {
            // Nothing here retries the start after login; the user has to tap again.
            LoginUtil.showLoginDialog(act)
            return
        }
        if (error is AppSafeModeError) {
            dealWithSafeModeError()
            return
        }
        if (error is LiveAgreementError) {
            dealWithAgreementError()
            return
        }
        if (error is MPAuthError) {
            dealWithAuthError(error)
            return
        }
        // Only logged: this case shows no toast or dialog.
        if (error is PreviewException) {
            Logger.log(TAG, "开播失败，error is：PreviewException")
            return
        }
        // EntError, CoverUploadFailException and PublishError all show the same network toast.
        if (error is EntError) {
            ToastHelper.showToast("当前网络状态不佳，请检查后重试")
            return
        }
        if (error is CoverUploadFailException) {
            ToastHelper.showToast("当前网络状态不佳，请检查后重试")
            return
        }
        if (error is LiveKitPublishImpl.PublishError) {
            ToastHelper.showToast("当前网络状态不佳，请检查后重试")
            return
        }
        if (error is SyncDataError) {
            ToastHelper.showToast("服务器开小差了，点“开始直播”重试")
            return
        }
        onDefaultError(error)
    }

    /**
     * An ErrorInterceptor registered with CoreRegistry gets the first look; a true return means it
     * handled the error and no dialog is shown, while a null interceptor or a false return falls
     * through.
     */
    private fun onDefaultError(error: Throwable) {
        val interceptor = CoreRegistry.getCore(ErrorInterceptor::class.java)
        if (interceptor?.intercept(error) == true) {
            return
        }
        // The dialog needs an attached activity, a fragment manager and the CommonDialog service;
        // if any is missing, nothing is shown.
        activity ?: return
        val mFragmentManager = fragmentManager ?: return
        val dialog = ServiceLocator.getService(CommonDialog::class.java)
                ?: return
        // A null message is concatenated as text, so in that case the dialog reads 开播失败，null.
        dialog.showConfirmDialog(mFragmentManager,
                "",
                "开播失败，" + error.message,
                "我知道了", true)
    }

    /**
     * Shows the agreement dialog; agreeing re-runs onStartLive from the beginning, refusing does
     * nothing.
     */
    private fun dealWithAgreementError() {
        val context = context ?: return
        val helper = ServiceLocator.getService(AgreementDialogHelper::class.java)
                ?: return
        helper.showAgreementDialog(context, object : AgreementListener {
            override fun onAgreed() {
                onStartLive()
            }

            override fun onRefused() {
            }
        })
    }

    private fun dealWithSafeModeError() {
        activity ?: return
        val mFragmentManager = fragmentManager ?: return
        // Fixed message for the safe-mode case; if the CommonDialog service is absent the call is
        // skipped silently.
        ServiceLocator.getService(CommonDialog::class.java)?.showConfirmDialog(mFragmentManager, "", "青少年模式下不允许开播", "我知道了", true)
    }

    /**
     * Each AuthFailCode group picks a dialog shape: OK/cancel dialogs get a callback for their
     * buttons, confirm-only dialogs just show the message. Most show authError.getMsg();
     * UNKNOWN_ERROR and AUTH_YY_IS_IN_LIVE use fixed text instead.
     */
    private fun dealWithAuthError(authError: MPAuthError) {
        val activity = activity ?: return
        val mFragmentManager = fragmentManager ?: return

        when (authError.getCode()) {
            // Confirming 点击查看 hands off to AuthFailDialogCallback, which opens a fixed web page
            // through ARouter.
            AuthFailCode.AUTH_YY_A, AuthFailCode.AUTH_YY_B, AuthFailCode.AUTH_YY_C -> {
                val dialog = ServiceLocator.getService(CommonDialog::class.java)
                        ?: return
                dialog.showOkCancelDialog(mFragmentManager, "", "${authError.getMsg()}", "点击查看", "知道了", true, true,
                        AuthFailDialogCallback(activity, this, authError))
            }
            AuthFailCode.AUTH_YY_EXCEPTION -> {
                ServiceLocator.getService(CommonDialog::class.java)?.showConfirmDialog(mFragmentManager, "", "${authError.getMsg()}", "我知道了", true)
            }
            AuthFailCode.AUTH_MP_NOT_REALNAME_MSG -> {
                val dialog = ServiceLocator.getService(CommonDialog::class.java)
                        ?: return
                // Both buttons of this risk dialog are handled by RiskWarningCallback.
                dialog.showOkCancelDialog(mFragmentManager, "风险提示", "${authError.getMsg()}", "去认证", "取消", true, true,
                        RiskWarningCallback(activity, this, authError))
            }
            // Region and ban codes share one dialog whose buttons are handled by
            // ContactServiceCallback.
            AuthFailCode.AUTH_YY_REGION_LIMIT, AuthFailCode.AUTH_MP_ACCOUNT_IS_BANNED_MSG, AuthFailCode.AUTH_MP_DEVICE_IS_BANNED_MSG, AuthFailCode.AUTH_MP_LIVE_IS_BANNED_MSG -> {
                val dialog = ServiceLocator.getService(CommonDialog::class.java)
                        ?: return
                dialog.showOkCancelDialog(mFragmentManager, "", "${authError.getMsg()}", "联系客服", "知道了", true, true,
                        ContactServiceCallback(activity, this, authError))
            }
            AuthFailCode.AUTH_MP_ADDRESS_LIMIT_MSG -> {
                ServiceLocator.getService(CommonDialog::class.java)?.showConfirmDialog(mFragmentManager, "", "${authError.getMsg()}", "我知道了", true)
            }
            AuthFailCode.UNKNOWN_ERROR -> {
                ServiceLocator.getService(CommonDialog::class.java)?.showConfirmDialog(mFragmentManager, "", "开播失败", "我知道了", true)
            }
            AuthFailCode.AUTH_YY_IS_IN_LIVE -> {
                ServiceLocator.getService(CommonDialog::class.java)?.showConfirmDialog(mFragmentManager, "", "异常断播 或 账号已在其他端开播 ", "我知道了", true)
            }
            else -> {
                // Any other code prefixes its message with 开播失败，, matching onDefaultError's
                // wording.
                ServiceLocator.getService(CommonDialog::class.java)?.showConfirmDialog(mFragmentManager, "", "开播失败，" + authError.getMsg(), "我知道了", true)
            }
        }
    }

    /**
     * Clears the start subscription and dismisses the loading dialog before super.onDestroy so no
     * result callback or dialog outlives the component.
     */
    override fun onDestroy() {
        mStartLiveDisposable.clear()
        startLiveLoadingDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        /**
         * Log tag used for the PreviewException case.
         */
        private const val TAG = "StartLiveComponent"
    }

}

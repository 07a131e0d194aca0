/*
 * Runs a network diagnosis described by the "config" intent extra and streams its log into a
 * scrolling text view. The activity registers itself as the task's log sink. onLog appends each
 * non-empty chunk to a buffer and re-renders the whole buffer. Either onFinished or onError marks
 * the run finished, enables copying and saves the shown log plus the final result on a background
 * executor. finish stops and drops the task before the activity closes.
 */
package com.quavatro.ingkee.network.diagnose.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galleza.soulmatch.DiagnoseReportUtil;
import com.galleza.soulmatch.ExecutorProvider;
import com.galleza.soulmatch.NetworkDiagnoseContract;
import com.galleza.soulmatch.NetworkDiagnoseTask;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.ScreenWindowUtils;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.network.diagnose.R;

public class CheckNetworkActivity extends IngKeeBaseActivity implements NetworkDiagnoseContract.LogSink {
    private Button copyButton;
    private ScrollView scrollView;
    private TextView resultView;
    private NetworkDiagnoseContract.DiagnoseListener diagnosisTask;
    /**
     * Collects every log chunk so that each update can reset the view with the full history.
     */
    private StringBuilder logBuffer = new StringBuilder();
    /**
     * Set only in showDiagnosisResult; it gates the copy action.
     */
    public boolean diagnosisFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_network_diagnose);
        // Gives the spacer zero width and a height equal to the status bar, so content starts
        // below it.
        this.findViewById(R.id.statusBarSpace).setLayoutParams(new LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this)));
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        this.initViews();
        // Starts after initViews because the sink callbacks use resultView, scrollView and
        // copyButton.
        this.startDiagnosis();
    }

    private void initViews() {
        this.initBackButton();
        this.initScrollView();
        this.initResultView();
        this.initCopyButton();
    }

    private void initCopyButton() {
        this.copyButton = (Button) this.findViewById(R.id.copy_checkinfo);
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the run ends do nothing; the button is also disabled until then.
                if (CheckNetworkActivity.this.diagnosisFinished) {
                    ToastHelper.showDelayed("已将诊断信息拷贝到粘贴板");
                    DiagnoseReportUtil.copyToClipboard(CheckNetworkActivity.this.resultView.getText().toString());
                }

            }
        });
        // Enabled again only by showDiagnosisResult.
        this.copyButton.setEnabled(false);
    }

    private void initResultView() {
        this.resultView = (TextView) this.findViewById(R.id.check_result);
        this.resultView.setMovementMethod(new ScrollingMovementMethod());
    }

    private void initScrollView() {
        this.scrollView = (ScrollView) this.findViewById(R.id.check_network_scroll);
    }

    private void initBackButton() {
        ((FrameLayout) this.findViewById(R.id.back_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckNetworkActivity.this.finish();
            }
        });
    }

    private void startDiagnosis() {
        String config = this.getIntent().getStringExtra("config");
        // Without a config no task is created. diagnosisTask stays null, no log arrives and
        // copying stays disabled.
        if(config != null) {
            this.diagnosisTask = new NetworkDiagnoseTask();
            this.diagnosisTask.setOutput(this);
            this.diagnosisTask.start(config);
        }
    }

    @Override
    public void onLog(String log) {
        // Null or empty chunks are dropped, so they cause no re-render or scroll.
        if(!TextUtils.isEmpty(log)) {
            this.logBuffer.append(log);
            this.resultView.setText(this.logBuffer.toString());
            // 130 is View.FOCUS_DOWN: keep the newest output visible
            this.scrollView.fullScroll(130);
        }
    }

    @Override
    public void onFinished(String result) {
        ToastHelper.showDelayed("诊断完成");
        this.showDiagnosisResult(result);
    }

    @Override
    public void onError(String result) {
        ToastHelper.showDelayed("诊断过程出现了一点小问题");
        this.showDiagnosisResult(result);
    }

    private void showDiagnosisResult(String result) {
        this.diagnosisFinished = true;
        this.copyButton.setEnabled(true);
        this.copyButton.setText("复制诊断报告");
        // The report is the shown log, then a newline, then the result; log "ping ok" with result
        // "done" gives "ping ok\ndone".
        final String report = this.resultView.getText().toString() + "\n" + result;
        // Saving runs off the calling thread; report is final so the runnable can capture it.
        ExecutorProvider.background.get().execute(new Runnable() {
            @Override
            public void run() {
                DiagnoseReportUtil.saveDiagnosisReport(report);
            }
        });
    }

    @Override
    public void finish() {
        // The null check covers the no-config case and repeated finish calls, so stop runs once
        // per task.
        if(this.diagnosisTask != null) {
            this.diagnosisTask.stop();
            this.diagnosisTask = null;
        }

        super.finish();
    }
}

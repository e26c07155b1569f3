/*
 * Application class that switches on ACRA crash reporting as soon as the process attaches its base
 * context. The annotation supplies all the settings. Crashes are shown to the user in a dialog,
 * then posted as JSON over HTTP with basic auth. Each report carries a fixed list of report fields
 * plus the last 500 lines of an application log file. The class also exposes string keys for
 * session values used elsewhere.
 */
package com.draritro.cnpmobile2.app;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.HttpSender;

@ReportsCrashes(
                formUri = "https://mobile.service.example/acra/log.php",
                reportType = HttpSender.Type.JSON,
                mode = ReportingInteractionMode.DIALOG,
                httpMethod = HttpSender.Method.POST,
                resDialogText = R.string.crash_text_toast,
                customReportContent = {
                    ReportField.USER_APP_START_DATE,
                    ReportField.USER_CRASH_DATE,
                    ReportField.APP_VERSION_CODE,
                    ReportField.APP_VERSION_NAME,
                    ReportField.ANDROID_VERSION,
                    ReportField.DEVICE_ID,
                    ReportField.BUILD,
                    ReportField.BRAND,
                    ReportField.DEVICE_FEATURES,
                    ReportField.PACKAGE_NAME,
                    ReportField.REPORT_ID,
                    ReportField.STACK_TRACE,
                    ReportField.CUSTOM_DATA,
                    ReportField.APPLICATION_LOG
                },
                formUriBasicAuthLogin = "debug",
                formUriBasicAuthPassword = "YOUR_ACRA_PASSWORD",
                applicationLogFile = "//data/data/com.draritro.cnpmobile2.app/cnpMobile.log",
                applicationLogFileLines = 500
)
public class CnpApplicationAcra extends Application {
    // Key names only; this class never reads or writes them itself.
    public static final String CNP_SESSION = "CNP_SESSION";
    public static final String CNP_UID = "UID";
    public static final String CNP_SID = "SID";
    public static final String CNP_CLIENT = "CLIENT";
    public static final String CNP_USER_NAME = "USER_NAME";
    public static final String DEVICE_SERIAL = "SERIAL";
    public static final String CNP_PID = "PID";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The following line triggers the initialization of ACRA
        try {
            // ConfigurationBuilder reads the @ReportsCrashes annotation on this class, so the
            // settings above take effect only through this build call.
            ACRAConfiguration config = new ConfigurationBuilder(this).build();
            ACRA.init(this, config);
            CnpLogger.i("ACRA", "Acra initialized! ");

        } catch (ACRAConfigurationException e) {
            // A bad configuration is only printed; the app keeps running without crash reporting.
            e.printStackTrace();
        }

    }

}

// Stand-in for the IntentShare library's IntentShare: a replacement written for this project, not the library's code; a plain AlertDialog chooser.
package fr.tvbarthel.intentshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntentShare {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class ExtraProvider {
        private final String mPackageName;
        private boolean mImageDisabled = false;

        public ExtraProvider(String packageName) {
            mPackageName = packageName;
        }

        public ExtraProvider disableImage() {
            mImageDisabled = true;
            return this;
        }
    }

    // An Activity: the chooser dialog is shown in it.
    private final Context mContext;
    private String mText;
    private String mMailSubject;
    private String mMailBody;
    private String mTwitterBody;
    private Uri mImage;
    private IntentShareListener mListener;
    private final Map<String, ExtraProvider> mExtraProviders = new HashMap<String, ExtraProvider>();

    private IntentShare(Context context) {
        mContext = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        mText = text;
        return this;
    }

    public IntentShare mailSubject(String subject) {
        mMailSubject = subject;
        return this;
    }

    public IntentShare mailBody(String body) {
        mMailBody = body;
        return this;
    }

    public IntentShare twitterBody(String body) {
        mTwitterBody = body;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider provider) {
        mExtraProviders.put(provider.mPackageName, provider);
        return this;
    }

    public IntentShare image(Uri image) {
        mImage = image;
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        mListener = listener;
        return this;
    }

    // Lists the apps that handle ACTION_SEND; picking one shares to it, backing out reports onCanceled.
    public void deliver() {
        PackageManager pm = mContext.getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("text/plain"), 0);
        // A mail app is one that also answers ACTION_SENDTO for mailto:; it gets the mail subject and body.
        final Set<String> mailPackages = new HashSet<String>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0)) {
            mailPackages.add(info.activityInfo.packageName);
        }
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = apps.get(i).loadLabel(pm);
        }
        new AlertDialog.Builder(mContext)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityInfo app = apps.get(which).activityInfo;
                        shareTo(app, mailPackages.contains(app.packageName));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mListener.onCanceled();
                    }
                })
                .show();
    }

    private void shareTo(ActivityInfo app, boolean isMail) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(app.packageName, app.name);
        intent.setType("text/plain");
        if (isMail) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mMailSubject);
            intent.putExtra(Intent.EXTRA_TEXT, mMailBody);
        } else if (TWITTER_PACKAGE.equals(app.packageName)) {
            intent.putExtra(Intent.EXTRA_TEXT, mTwitterBody);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, mText);
        }
        ExtraProvider provider = mExtraProviders.get(app.packageName);
        if (mImage != null && (provider == null || !provider.mImageDisabled)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, mImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivity(intent);
        mListener.onCompleted(app.packageName);
    }
}

// Stand-in for the IntentShare library's IntentShareListener: a replacement written for this project, not the library's code.
package fr.tvbarthel.intentshare;

public interface IntentShareListener {
    void onCompleted(String packageName);

    void onCanceled();
}

// Stand-in for Firebase Analytics / Google Measurement (not served), written from the app's caller com/google/firebase/analytics/connector/b_2.java.
package com.google.firebase;

/** A named Firebase app; only whether it is the default one and its collection default are read. */
public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public FirebaseApp(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    /** isDefaultApp. */
    public boolean d() {
        return DEFAULT_APP_NAME.equals(name);
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}

/*
 * Exercises several static helpers of the discovery package under Robolectric: per-plugin language
 * tracking, package signature checks against this app's own certificate, Uri building and
 * stripping, cursor reads with defaults, and enum lookups from strings. Each test sets its inputs
 * through the Robolectric application and the package manager shadow, then asserts the helpers'
 * return values, so no device state is needed.
 */
package com.draratro.dtv.discovery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryUtilTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void languageChangeIsSeenPerPlugin() {
        // The default locale is process-wide, so it is saved here and restored in the finally
        // block; without that, later tests in the same run would still see FRANCE.
        Locale original = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // Saving records the US language for TopPicks only: Movie, never saved in this test,
            // reports a change at once, while TopPicks reports one only after the default moves to
            // FRANCE.
            LocaleUtil.saveLocale(mApp, LocaleUtil.Plugin.TopPicks);
            assertFalse(LocaleUtil.isLanguageChanged(mApp, LocaleUtil.Plugin.TopPicks));
            assertTrue(LocaleUtil.isLanguageChanged(mApp, LocaleUtil.Plugin.Movie));
            Locale.setDefault(Locale.FRANCE);
            assertTrue(LocaleUtil.isLanguageChanged(mApp, LocaleUtil.Plugin.TopPicks));
        } finally {
            Locale.setDefault(original);
        }
    }

    /**
     * Registers a package whose single signature is built from the given hex string, so PkgCert
     * has something to compare with this app's own signature.
     */
    private void install(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    @Test
    public void pluginsBySignature() {
        // Gives the test app itself the same signature that com.example.same gets, so a package is
        // valid only when its signature matches; a different signature or a package that is not
        // installed gives false.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c")};
        install("com.example.same", "0a0b0c");
        install("com.example.other", "0d0e0f");

        assertTrue(PkgCert.isValid(mApp, mApp.getPackageName()));
        assertTrue(PkgCert.isValid(mApp, "com.example.same"));
        assertFalse(PkgCert.isValid(mApp, "com.example.other"));
        assertFalse(PkgCert.isValid(mApp, "com.example.missing"));
    }

    @Test
    public void uriCursorAndContractLookups() {
        Uri base = Uri.parse("http://127.0.0.1:8080/base");
        // Each segment is appended after the base path, and a segment holding a slash keeps it,
        // giving /base/v2/service/tv.
        assertEquals("http://127.0.0.1:8080/base/v2/service/tv", UriUtil.appendPath(base, "v2/service", "tv").toString());
        assertEquals("content://a/b?QUERY_TYPE=CONTENT",
                UriUtil.appendQueryParameter(Uri.parse("content://a/b"), UriUtil.ParameterKey.QUERY_TYPE, "CONTENT").toString());
        // Both the query and the fragment are dropped, leaving only scheme, authority and path.
        assertEquals("content://a/b", UriUtil.getExceptQueryParameter(Uri.parse("content://a/b?x=1#top")));
        // A change-type name that matches nothing gives null, not a default constant.
        assertNull(UriUtil.ParameterValue.ChangeType.getChangeType("update"));

        MatrixCursor cursor = new MatrixCursor(new String[] {"number", "name"});
        cursor.addRow(new Object[] {7, "seven"});
        cursor.moveToFirst();
        // A missing column name, a null name, or index 2 (past the two columns) all return the
        // supplied default instead of throwing.
        assertEquals(7, CursorUtil.getInt(cursor, "number", -1));
        assertEquals(-1, CursorUtil.getInt(cursor, "missing", -1));
        assertEquals("none", CursorUtil.getString(cursor, 2, "none"));
        assertEquals(3L, CursorUtil.getLong(cursor, (String) null, 3L));

        // Category lookup is case-sensitive: lowercase local does not match LOCAL and comes back
        // as SETTING. Content type matches netad regardless of case, and null maps to BASIC.
        assertEquals(Discovery.CategoryGroup.LOCAL, Discovery.CategoryGroup.getCategoryGroup("LOCAL"));
        assertEquals(Discovery.CategoryGroup.SETTING, Discovery.CategoryGroup.getCategoryGroup("local"));
        assertEquals(Discovery.ContentType.NETAD, Discovery.ContentType.getContentType("netad"));
        assertEquals(Discovery.ContentType.BASIC, Discovery.ContentType.getContentType(null));
        // A score-type name that matches none gives null.
        assertNull(BroadcastContentColumns.ScoreType.getScoreType("LIKE"));
    }
}

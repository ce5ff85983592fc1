/*
 * Decides whether a package passes a signature match against this app. The app's own package
 * passes at once. Any other package passes when one of its signing certificates hashes to the same
 * value as this app's first signature, or to an entry in sHashWhitelist. The own package name and
 * signature hash are computed on first use and kept in static fields for the life of the process.
 */
package com.draratro.dtv.discovery.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PkgCert {

    private static String sSelfPkgName = null;
    private static String sSelfSignatureHash = null;

    private static String[] sHashWhitelist = new String[] {
    };

    private PkgCert() {
    }

    public static boolean isValid(Context context, String pkgname) {

        // Always access self manifest
        if (sSelfPkgName == null) {
            // Filled on the first call and reused by every later call.
            sSelfPkgName = context.getApplicationInfo().packageName;
        }

        // Always access self certificate
        if (pkgname.equals(sSelfPkgName)) {
            // build-in plugin
            LogUtil.i(context, pkgname + " is build-in plugin");
            return true;
        }

        if (sSelfSignatureHash == null) {
            try {
                PackageInfo pkginfo = context.getPackageManager().getPackageInfo(sSelfPkgName,
                        PackageManager.GET_SIGNATURES);
                // If the lookup fails or no signature is present, sSelfSignatureHash stays null
                // and no hash equals it, so only whitelist matches can pass; the lookup is retried
                // on the next call.
                if (pkginfo.signatures.length != 0) {
                    sSelfSignatureHash = hash(pkginfo.signatures[0]);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            PackageManager pkgmgr = context.getPackageManager();
            PackageInfo pkginfo = pkgmgr.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
            // One matching signature is enough. A package that is not installed drops to the catch
            // and gives false.
            for (Signature signature : pkginfo.signatures) {
                // Generate the hash value of the signature
                String hashed = hash(signature);
                if (hashed != null) {
                    if (hashed.equals(sSelfSignatureHash)) {
                        // build-in plugin (backup)
                        LogUtil.i(context, pkgname + " is signed with same signature");
                        return true;
                    } else {
                        // external-in plugin
                        for (String hash : sHashWhitelist) {
                            if (hashed.equals(hash)) {
                                LogUtil.i(context, pkgname + " is in whiltelist");
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String hash(Signature signature) {
        byte[] certficate = signature.toByteArray();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

            byte[] result = messageDigest.digest(certficate);

            if (result == null) {
                return null;
            }

            StringBuilder digest = new StringBuilder();
            for (byte ret : result) {
                // Writes two uppercase hex digits per byte, so byte -1 becomes FF and 10 becomes
                // 0A, giving 64 characters for a SHA-256 digest; whitelist entries are compared in
                // this same form.
                digest.append(String.format("%02X", ret));
            }
            return digest.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e);
        }
        return null;
    }
}

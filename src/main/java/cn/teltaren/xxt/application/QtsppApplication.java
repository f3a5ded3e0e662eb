/*
 * Application entry point that runs once per process start. It reads the app's signing
 * certificates to choose between a debug-certificate branch and a release branch. Each branch sets
 * the contact database password field and the LogUtil debug flag. The release branch also ends its
 * own process when checkSignature reports a mismatch against a string resource. It then loads
 * SQLCipher's native libraries and builds the shared configuration through getConfig, which parses
 * once and caches the result next to a static application context.
 */
package cn.teltaren.xxt.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.multidex.MultiDexApplication;

import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.config.ConfigRead;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import net.sqlcipher.database.SQLiteDatabase;

public class QtsppApplication extends MultiDexApplication {

    /**
     * Subject of the well-known Android debug signing certificate; isX500PrincipalEqual compares
     * each canonical attribute of an installed certificate against this one.
     */
    private static final X500Principal DEBUG_DN = new X500Principal(
            "CN=Android Debug,O=Android,C=US");

    /**
     * Returns true when an installed signature does not match the expected one.
     */
    private boolean checkSignature(String sign) {
        // Starts as an empty array, so if the package lookup throws NameNotFoundException, the
        // check below returns false instead of treating the install as mismatched.
        Signature[] signs = {};
        try {
            signs = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // No signatures means nothing to compare, so the result is false, which onCreate treats as
        // no mismatch.
        if (!(signs != null && signs.length != 0)) {
            return false;
        }

        for (Signature sig : signs) {
            // Each signature is reduced to the lowercase hex of its character string's hashCode,
            // e.g. a hashCode of 255 gives "ff"; a negative hashCode gives eight hex digits in
            // two's complement.
            String hex = Integer.toHexString(sig.toCharsString().hashCode());
            String decodeSign = Base64Custom.decodeToString(sign);
            // The decoded expected value is compared ignoring case, and the first signature that
            // differs returns true at once, so false needs every signature to match.
            if (!decodeSign.equalsIgnoreCase(hex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encoded expected signature kept as a string resource; checkSignature decodes it with
     * Base64Custom before comparing.
     */
    private String getSignnature() {
        return this.getString(R.string.app_sign_gd);
    }

    /**
     * True when the count of equal canonical attribute pairs reaches the number of debug
     * attributes. For example, "cn=android debug,o=android,c=us" splits into three parts, so three
     * matches are needed. A null principal or one of a different runtime class is false.
     */
    private final boolean isX500PrincipalEqual(X500Principal principal) {
        if (principal != null && principal.getClass() == DEBUG_DN.getClass()) {
            String[] strbuff = principal.getName(X500Principal.CANONICAL).split(",");
            String[] debugDnName = DEBUG_DN.getName(X500Principal.CANONICAL).split(",");
            int loop = 0;

            for (String s : strbuff) {
                for (String d : debugDnName) {
                    if (s.equals(d)) {
                        loop++;
                    }
                }
            }

            if (loop == debugDnName.length) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any signing certificate's subject matches DEBUG_DN. A missing
     * package, null signatures or a certificate parse error all leave the result false, since the
     * loop breaks only on a match.
     */
    public boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            Signature signatures[] = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return false;
            }

            for (Signature signature : signatures) {
                // Each signature's raw bytes are parsed as an X.509 certificate so its subject
                // principal can be read.
                ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(stream);
                X500Principal principal = x509Cert.getSubjectX500Principal();
                debuggable = isX500PrincipalEqual(principal);
                if (debuggable) {
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * Set at the start of onCreate; getConfig reads it, so config loading depends on onCreate
     * having run.
     */
    private static Context mAppContext;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and before getConfig so that the lazy
        // ConfigRead.getInstance call receives a context.
        mAppContext = this;
        super.onCreate();
        // A debug-signed install turns LogUtil logging on; any other install turns it off and runs
        // the signature comparison.
        if (isDebuggable(this.getApplicationContext())) {
            Contacts_Utils.SQLPWD = "";
            LogUtil.debug = true;
        } else {
            Contacts_Utils.SQLPWD = "YOUR_SQL_PASSWORD";
            LogUtil.debug = false;

            // checkSignature returns true on a mismatch, and killProcess then ends the app before
            // the database libraries or config are loaded.
            if (checkSignature(getSignnature())) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // SQLCipher requires its native libraries to be loaded before any encrypted database is
        // opened.
        SQLiteDatabase.loadLibs(this);
        config = getConfig();
    }

    /**
     * Cached parsed configuration, null until the first getConfig call.
     */
    private static ConfigRead config;

    /**
     * The first call creates the instance from mAppContext and runs parsingConfig; later calls
     * return the same cached object without parsing again.
     */
    public static ConfigRead getConfig() {
        if (config == null) {
            config = ConfigRead.getInstance(mAppContext);
            config.parsingConfig();
        }
        return config;
    }

}

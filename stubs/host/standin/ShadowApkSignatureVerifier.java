/*
 * Stand-in for the device's reading of APK (v1, JAR) signatures: Android reads them with native zip
 * code that Robolectric does not have, so getPackageArchiveInfo(apk, GET_SIGNATURES) always failed.
 * This Robolectric shadow reads and checks them with java.util.jar instead. Registered in
 * src/test/resources/robolectric.properties (shadows=).
 */
package standin;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;
import android.util.apk.ApkSignatureVerifier;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ApkSignatureVerifier.class)
public class ShadowApkSignatureVerifier {

    @Implementation
    protected static ParseResult<ApkSignatureVerifier.SigningDetailsWithDigests> verifyV1Signature(
            ParseInput input, String apkPath, boolean verifyFull) {
        try (JarFile jar = new JarFile(apkPath, true)) {
            // verifyFull is ignored and only AndroidManifest.xml is checked, where Android with
            // verifyFull checks every entry for the same signers.
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                in.readAllBytes(); // the certificates are known once the entry is read and checked
            }
            Certificate[] certs = manifest.getCertificates();
            if (certs == null) {
                return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "No certificates in " + apkPath);
            }
            Signature[] signatures = new Signature[certs.length];
            for (int i = 0; i < certs.length; i++) {
                signatures[i] = new Signature(certs[i].getEncoded());
            }
            SigningDetails details = new SigningDetails(signatures, SigningDetails.SignatureSchemeVersion.JAR);
            Constructor<ApkSignatureVerifier.SigningDetailsWithDigests> c = ApkSignatureVerifier.SigningDetailsWithDigests.class
                    .getDeclaredConstructor(SigningDetails.class, Map.class);
            c.setAccessible(true);
            return input.success(c.newInstance(details, null));
        } catch (Exception e) {
            return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "Failed to collect certificates from " + apkPath + ": " + e);
        }
    }
}

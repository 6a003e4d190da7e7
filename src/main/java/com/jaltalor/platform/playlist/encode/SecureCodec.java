/*
 * Encrypts the text of the third argument with a CipherEncoder. The encoder is created on first
 * use and reused on every later call.
 */
package com.jaltalor.platform.playlist.encode;

import com.jaltalor.platform.util.CipherEncoder;
import com.jaltalor.platform.playlist.config.SandboxConfig;
import com.jaltalor.platform.playlist.crypto.ReleaseConfig;
import com.jaltalor.platform.playlist.crypto.StringCodec;

public class SecureCodec implements StringCodec {
    private CipherEncoder cipher;

    @Override
    public String encode(Object... args) {
        if (args[0] == null) return null;
        if (args[1] == null) return null;

        String source = args[2].toString();
        // The cipher is built only once, so the config chosen from args[3] on the first call
        // applies to every later call. That first call needs at least four arguments.
        if (cipher == null) {
            cipher = new CipherEncoder(args[3] instanceof Object ? new ReleaseConfig() : new SandboxConfig());
        }

        return cipher.encrypt(source);
    }

}

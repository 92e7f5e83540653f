/*
 * Script function "decrypt": reads mode and padding as strings, converts key, data and IV through
 * AESUtil.getBytes, and returns the plain bytes from AESUtil.decrypt, rethrowing any failure
 * wrapped as DECRYPTION_FAILURE.
 */
package kd.bos.isc.util.script.misc.aes;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;

public class AESDecrypt implements NativeFunction {

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        // Arguments are read outside the try, so fewer than five arguments or a wrong argument
        // type fails with a bare runtime exception and is not wrapped.
        String mode = D.s(args[0]);
        String padding = D.s(args[1]);
        byte[] key = AESUtil.getBytes(args[2]);
        byte[] data = AESUtil.getBytes(args[3]);
        byte[] iv = AESUtil.getBytes(args[4]);
        try {
            return AESUtil.decrypt(mode, padding, key, data, iv);
        } catch (Exception e) {
            throw CommonError.DECRYPTION_FAILURE.wrap(e);
        }
    }

    @Override
    public String name() {
        return "decrypt";
    }

}

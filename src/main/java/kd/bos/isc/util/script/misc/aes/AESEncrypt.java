/*
 * Script function "encrypt": reads mode and padding as strings, converts key, data and IV through
 * AESUtil.getBytes, and returns the cipher bytes from AESUtil.encrypt, rethrowing any failure
 * wrapped as ENCRYPTION_FAILURE.
 */
package kd.bos.isc.util.script.misc.aes;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;

public class AESEncrypt implements NativeFunction {

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        // Argument order is mode, padding, key, data, iv; indexes past the array end throw before
        // the try, so the error is not wrapped.
        String mode = D.s(args[0]);
        String padding = D.s(args[1]);
        byte[] key = AESUtil.getBytes(args[2]);
        byte[] data = AESUtil.getBytes(args[3]);
        byte[] iv = AESUtil.getBytes(args[4]);
        try {
            return AESUtil.encrypt(mode,padding,key, data, iv);
        } catch (Exception e) {
            throw CommonError.ENCRYPTION_FAILURE.wrap(e);
        }
    }

    @Override
    public String name() {
        return "encrypt";
    }

}

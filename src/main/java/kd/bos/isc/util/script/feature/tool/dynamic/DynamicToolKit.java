/*
 * Bundles the get, getAll, put and putAll script functions into one toolkit; isFor always returns
 * false, so it is never chosen for an object.
 */
package kd.bos.isc.util.script.feature.tool.dynamic;

import kd.bos.isc.util.script.core.AbstractToolKit;

public class DynamicToolKit extends AbstractToolKit {

    public DynamicToolKit() {
        register(new Get());
        register(new GetAll());
        register(new Put());
        register(new PutAll());
    }


    @Override
    public boolean isFor(Object object) {
        return false;
    }
}

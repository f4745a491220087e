/*
 * Wraps one reflected method together with the object it runs on, its registry name and its
 * description; execute hands the argument array straight to Method.invoke on that object.
 */
package zt.verip.commons.api;

import java.lang.reflect.Method;

public class API {
    private String name;
    private Method method;
    private Object instance;
    private String desc;

    protected API(final String name, final String desc, final Object ins,
                  final Method m) {
        this.name = name;
        this.desc = desc;
        method = m;
        instance = ins;
    }

    public Object execute(final Object[] args) throws Exception {
        return method.invoke(instance, args);
    }

    public String getName() {
        return this.name;
    }

    public String getDesc() {
        return this.desc;
    }
}

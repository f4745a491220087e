/*
 * Registers APIDefine classes by making one instance through the no-argument constructor. Every
 * public method, inherited ones included, goes to APIManager.add with that shared instance and a
 * prefix taken from the annotation name, or from the simple class name when that is empty. add
 * keeps only methods that carry the annotation themselves, and any failure skips the class.
 */
package zt.verip.commons.api;

import java.lang.reflect.Method;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public class APIParser extends AbstractParser {
    @Override
    public String getId() {
        return "____zt_verip_api_parser__";
    }

    @Override
    public int getParserOrder() {
        return 0;
    }

    @Override
    public void parse(final Class<?> c) {
        try {
            APIDefine ad = c.getAnnotation(APIDefine.class);
            if (ad != null) {
                Object ins = c.newInstance();
                Method[] ms = c.getMethods();
                String an = ad.name();
                if (an == null || "".equals(an)) {
                    an = c.getSimpleName();
                }
                for (Method m : ms) {
                    APIManager.getManager().add(m, ins, an);
                }
                ins = null;
                ms = null;
            }
        } catch (Exception ex) {
        }
    }
}

package zt.verip.commons;

import zt.verip.commons.annotation.CloudAppGroup;

/**
 * 包：对象的分组，指定id分组会影响注解的配置值
 */
@CloudAppGroup(
		id="default",
		name="verip.cloud.appgroup.default",
		description="verip.cloud.appgroup.default.desc",
		showorder=-10000
		)
public class GlobalAnnotationDefines {


}

/*
 * Checks BeanFactory's instance rules: a class without @Bean and one with a default @Bean each
 * give one shared instance, singleton false gives a new one per call, newbean always makes a new
 * one, and a null class gives null.
 */
package zt.verip.commons.beans;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import zt.verip.commons.annotation.Bean;

class BeanFactoryTest {

	public static class Plain {
	}

	@Bean
	public static class Single {
	}

	@Bean(singleton = false)
	public static class Multi {
	}

	@Test
	void getBeanKeepsOneInstancePerClass() throws Throwable {
		BeanFactory f = BeanFactory.getInstance();
		assertSame(f.getBean(Plain.class), BeanFactory.bean(Plain.class));
		assertSame(f.getBean(Single.class), f.getBean(Single.class));
		assertTrue(f.getBean(Multi.class) != f.getBean(Multi.class));
		assertTrue(BeanFactory.newbean(Plain.class) != f.getBean(Plain.class));
		assertNull(f.getBean(null));
	}
}

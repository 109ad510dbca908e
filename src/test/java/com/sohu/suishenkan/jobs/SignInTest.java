package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import android.app.Activity;

import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.ReadList;
import com.sohu.suishenkan.activity.AbstractAC1;

/** J4: log in with a Sohu account. */
public class SignInTest extends JobBase {

	@Test
	public void signInOpensReadingListAndSavesUser() {
		Activity next = signIn("reader@mail.example", "secret1");
		assertNotNull(next);
		assertEquals(ReadList.class, next.getClass());
		assertEquals("reader@mail.example", AbstractAC1.userDao.getCurrentUser().getUserId());
	}
}

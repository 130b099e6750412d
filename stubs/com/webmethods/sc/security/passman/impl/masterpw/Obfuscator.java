package com.webmethods.sc.security.passman.impl.masterpw;

import com.webmethods.sc.security.passman.PasswordWrapper;

/**
 * Plain stand-in for the platform password manager's obfuscator. The password manager is not
 * available here, so every call refuses.
 */
public class Obfuscator {

	public static Object[] doIt(PasswordWrapper[] passwords, byte[] salt, byte[] password) {
		throw new UnsupportedOperationException("The password manager is not available here");
	}

	public static Triad<PasswordWrapper[], byte[], byte[]> unDoIt(Object[] contents) {
		throw new UnsupportedOperationException("The password manager is not available here");
	}

	/** Three values handed back together. */
	public static class Triad<A, B, C> {
		private final A first;
		private final B second;
		private final C third;

		Triad(A first, B second, C third) {
			this.first = first;
			this.second = second;
			this.third = third;
		}

		public A getFirst() {
			return first;
		}

		public B getSecond() {
			return second;
		}

		public C getThird() {
			return third;
		}
	}
}

/*
 * Runs a login on its own thread. It authenticates through ApiClient.loginInternal, then loads the
 * user id and calls LoginManager.login, and finally calls onLoginFinished. A static counter gives
 * each instance an attempt id, so constructing a newer LoginThread makes older ones stop at their
 * next checkCancelled. A stopped thread reports through onCancelled instead of onLoginFailed, and
 * subclasses override the three callbacks. The autoAlert argument plays no part.
 */
package com.prinono.app;

import java.net.UnknownHostException;

public class LoginThread extends Thread {
	protected String userName;
	protected String password;
	protected int attemptId;
	private static volatile int loginCounter = 0;

	public LoginThread(String userName, String password, int autoAlert) {
		// The counter moves at construction, not at start, so merely creating a new instance
		// supersedes any running attempt.
		loginCounter += 1;
		this.userName = userName;
		this.password = password;
		this.attemptId = loginCounter;
	}

	protected String getErrorMessage(Exception e) {
		// Any exception other than the listed types, such as the plain "login fail!" Exception,
		// yields this default text.
		String message = "登录失败!";
		if (e instanceof UnknownHostException) {
			message = "网络不给力，请检查网络。";
		} else if ((e instanceof AuthException)
				|| (e instanceof ApiClient.LoginException)
				|| (e instanceof AppException)) {
			message = e.getMessage();
		}
		return message;
	}

	protected void checkCancelled() throws Exception {
		if (this.attemptId != loginCounter) {
			throw new Exception("login cancel!");
		}
	}

	protected void onLoginFinished(int attemptId) {
	}

	protected void onLoginFailed(String message) {
	}

	protected void onCancelled() {
	}

	protected void doLogin() throws Exception {
		try {
			String userId = new UserLoader().loadUser().getUserId();
			checkCancelled();
			LoginManager.login(userId, userName, password);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void run() {
		super.run();
		try {
			if(!ApiClient.loginInternal(userName, password, false)){
				throw new Exception("login fail!");
			}
			checkCancelled();
			doLogin();
			checkCancelled();
			onLoginFinished(attemptId);
		} catch (Exception e) {
			e.printStackTrace();
			// Whether a failure is reported as a failure or as a cancel depends on the counter at
			// the moment of the failure. A failure that occurs after a newer attempt has been
			// created is treated as a cancel.
			if (attemptId == loginCounter) {
				String message = getErrorMessage(e);
				onLoginFailed(message);
			} else {
				onCancelled();
			}
		}
	}
}

package com.ixvalio.timing;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	final GameLifeService service;

	ServiceHandler(GameLifeService aService) {
		super();
		service = aService;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes 101 and 104 are requests from clients; 103 is the reply code sent back for 101.
		switch (msg.what) {
		// request for the registered game ids
		case 101:
			// replyTo is the client's messenger; the id list is sent back there.
			service.sendGameIds(msg.replyTo);
			break;
		// game state report
		case 104:
			service.recordState(msg.getData());
			break;
		// accepted but ignored
		case 102:
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}

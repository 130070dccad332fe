// Stand-in for the outside library "TalkingData analytics" (TCAgent), written from the app's calls
// only: no analytics service is contacted, each event is logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

	public static void onEvent(Context context, String eventId) {
		Log.i("TCAgent", "onEvent " + eventId);
	}
}

// Stand-in for the Unity engine: logs and keeps each message sent to a game object.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static final List<String> mMessages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + " " + method + " " + message;
		Log.d("UnityPlayer", line);
		mMessages.add(line);
	}
}

/*
 * Connects DActivity's music handling to MusicService: getMusicServiceIntent names the service to
 * start, and getMusicService casts the bound IBinder to BaseMusicService.MyBinder to reach the
 * service instance.
 */
package com.obrania.duchulai;

import android.content.Intent;
import android.os.IBinder;

import com.obrania.duchulai.service.MusicService;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.service.BaseMusicService;

public class MActivity extends DActivity {

	@Override
	public BaseMusicService getMusicService(IBinder service){
		BaseMusicService bms = ((BaseMusicService.MyBinder) service).getService();
		return bms;
	}

	@Override
	public Intent  getMusicServiceIntent(){
		Intent serviceIntent = new Intent(this, MusicService.class);
		return serviceIntent;
	}

}

/*
 * A music service that adds nothing to BaseMusicService; all of its behaviour is inherited.
 */
package com.obrania.duchulai.service;

import com.example.threelibrary.service.BaseMusicService;

public class MusicService extends BaseMusicService {
}

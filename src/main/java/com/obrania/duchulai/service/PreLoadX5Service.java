/*
 * A service that adds nothing to BasePreLoadX5Service; all of its behaviour is inherited.
 */
package com.obrania.duchulai.service;

import com.example.threelibrary.service.BasePreLoadX5Service;

public class PreLoadX5Service extends BasePreLoadX5Service {
}

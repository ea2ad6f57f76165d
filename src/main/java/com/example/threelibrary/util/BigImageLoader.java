package com.example.threelibrary.util;

import com.example.threelibrary.photo.addPhoto.PhotoFunPopup;

/**
 * The image viewer's loader: the same Glide loader that PhotoFunPopup hands to saveBmpToAlbum.
 */
public class BigImageLoader extends PhotoFunPopup.ImageLoader {
}

package com.prirotro.whatsdeleted.status;

import android.widget.ImageView;

/*Holds the thumbnail view of a grid item,
 * kept as the item view's tag so recycled views can reuse it*/

class ImageHolder {

    /**
     * Looked up once at inflation and reused on every later bind.
     */
    ImageView thumbnail;
}

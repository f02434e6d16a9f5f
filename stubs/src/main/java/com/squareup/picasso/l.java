// Stand-in for com.squareup.picasso.l, a class that OneKeyShareAct creates after loading the share
// QR code. It sits in Picasso's package but is not part of Picasso 2.5.2 (the library on the class
// path), and nothing in the project tells what it did, so this stand-in does nothing.
package com.squareup.picasso;

import android.content.Context;

public class l {

    public l(Context context) {
    }

    /**
     * Unknown in the original; performs no action here.
     */
    public void d() {
    }
}

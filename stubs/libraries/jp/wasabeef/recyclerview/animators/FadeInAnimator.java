// Stand-in for recyclerview-animators' FadeInAnimator (2.x is not served, 4.x is AndroidX only):
// a fade-in item animator for the support RecyclerView. DefaultItemAnimator fades added items in
// from alpha 0 and removed ones out.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInAnimator extends DefaultItemAnimator {
}

// Stand-in for the ads SDK's video controller type (an ad service is not rebuilt here); the
// mediation mappers only store and return it.
package com.google.android.gms.ads;

public class VideoController {
}

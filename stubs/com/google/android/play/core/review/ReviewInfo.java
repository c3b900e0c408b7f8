// Stand-in for Play in-app review: the token a review flow is launched with.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}

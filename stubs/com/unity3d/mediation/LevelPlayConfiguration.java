// Stand-in for LevelPlay: handed to onInitSuccess; it carries nothing the project reads.
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
    LevelPlayConfiguration() {
    }
}

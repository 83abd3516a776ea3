/*
 * Declares an empty final class with no members.
 */
package com.talrarel.time.studio.EL;

public final class Manifest {
}

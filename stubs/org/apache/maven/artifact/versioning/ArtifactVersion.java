// Stand-in for Maven's org.apache.maven.artifact.versioning.ArtifactVersion (as FML exposes mod versions).
package org.apache.maven.artifact.versioning;

public interface ArtifactVersion extends Comparable<ArtifactVersion> {
    int getMajorVersion();

    int getMinorVersion();

    int getIncrementalVersion();

    String toString();
}

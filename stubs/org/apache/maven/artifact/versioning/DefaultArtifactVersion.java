// Stand-in for Maven's org.apache.maven.artifact.versioning.DefaultArtifactVersion (plain dotted version).
package org.apache.maven.artifact.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
    private final String version;

    public DefaultArtifactVersion(String version) {
        this.version = version;
    }

    private int part(int i) {
        String[] p = version.split("[.-]");
        try {
            return i < p.length ? Integer.parseInt(p[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getMajorVersion() { return part(0); }

    @Override
    public int getMinorVersion() { return part(1); }

    @Override
    public int getIncrementalVersion() { return part(2); }

    /**
     * Compares only the first three numbers, unlike Maven, which also orders qualifiers, putting
     * 1.0-SNAPSHOT below 1.0.
     */
    @Override
    public int compareTo(ArtifactVersion o) {
        int c = Integer.compare(getMajorVersion(), o.getMajorVersion());
        if (c == 0) c = Integer.compare(getMinorVersion(), o.getMinorVersion());
        if (c == 0) c = Integer.compare(getIncrementalVersion(), o.getIncrementalVersion());
        return c;
    }

    @Override
    public String toString() {
        return version;
    }
}

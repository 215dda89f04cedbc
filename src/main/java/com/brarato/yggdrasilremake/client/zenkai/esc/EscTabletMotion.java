/*
 * Samples looping keyframe animation over a fixed period and provides vector helpers for placing
 * an attached part. sample wraps time with phase, finds the surrounding pair of keys and blends
 * them linearly or with Catmull-Rom. rotate, inverseRotate and contactMount share one
 * X-then-Y-then-Z rotation order.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

public final class EscTabletMotion {
    public static final double DURATION=3.6d;
    public record Vector(double x,double y,double z){public static final Vector ZERO=new Vector(0,0,0); public Vector add(Vector other){return new Vector(x+other.x,y+other.y,z+other.z);} public Vector subtract(Vector other){return new Vector(x-other.x,y-other.y,z-other.z);} public Vector multiply(double s){return new Vector(x*s,y*s,z*s);} public double length(){return Math.sqrt(x*x+y*y+z*z);}}
    public record Key(double time,Vector pre,Vector post,boolean catmullrom){}
    public record ContactMount(Vector origin,Vector rotation,double scale){}
    private EscTabletMotion(){}
    /**
     * Wraps into [0, DURATION); non-finite input gives 0. Example: 7.5 gives 0.3, and -1 gives
     * 2.6.
     */
    public static double phase(double seconds){return !Double.isFinite(seconds)?0:seconds-Math.floor(seconds/DURATION)*DURATION;}
    /**
     * x and y are negated; z is negated twice, so it keeps its sign. (90,0,30) becomes (-π/2, 0,
     * π/6).
     */
    public static Vector bedrockRotation(Vector degrees){return new Vector(Math.toRadians(-degrees.x),Math.toRadians(-degrees.y),-Math.toRadians(-degrees.z));}
    public static Vector bedrockPosition(Vector modelUnits){return modelUnits;}
    /**
     * Keys are read in time order. The search stops at the second-to-last key, so a time past the
     * last key gives u above 1. With times 0,1,2 and t=1.5, i=1 and u=0.5. The outer neighbours
     * wrap, to keys[0] and keys[1] here.
     */
    public static Vector sample(Key[] keys,double seconds){if(keys.length==0)return Vector.ZERO;if(keys.length==1)return keys[0].post;double t=phase(seconds);int i=0;while(i+1<keys.length-1&&keys[i+1].time<=t)i++;Key from=keys[i],to=keys[i+1];double u=(t-from.time)/(to.time-from.time);if(!from.catmullrom&&!to.catmullrom)return from.post.multiply(1-u).add(to.pre.multiply(u));Vector p0=keys[i==0?keys.length-2:i-1].post,p3=keys[i+2>=keys.length?1:i+2].pre;return new Vector(catmull(p0.x,from.post.x,to.pre.x,p3.x,u),catmull(p0.y,from.post.y,to.pre.y,p3.y,u),catmull(p0.z,from.post.z,to.pre.z,p3.z,u));}
    /**
     * Uniform Catmull-Rom: returns p1 at t=0 and p2 at t=1.
     */
    private static double catmull(double p0,double p1,double p2,double p3,double t){return .5*(2*p1+(-p0+p2)*t+(2*p0-5*p1+4*p2-p3)*t*t+(-p0+3*p1-3*p2+p3)*t*t*t);}
    /**
     * Rotates about X, then Y, then Z.
     */
    public static Vector rotate(Vector point,Vector radians){double cx=Math.cos(radians.x),sx=Math.sin(radians.x),cy=Math.cos(radians.y),sy=Math.sin(radians.y),cz=Math.cos(radians.z),sz=Math.sin(radians.z);double y1=point.y*cx-point.z*sx,z1=point.y*sx+point.z*cx,x2=point.x*cy+z1*sy,z2=-point.x*sy+z1*cy;return new Vector(x2*cz-y1*sz,x2*sz+y1*cz,z2);}
    /**
     * Dotting with the rotated basis vectors applies the transpose, which undoes rotate for the
     * same angles.
     */
    public static Vector inverseRotate(Vector point,Vector radians){Vector x=rotate(new Vector(1,0,0),radians),y=rotate(new Vector(0,1,0),radians),z=rotate(new Vector(0,0,1),radians);return new Vector(point.x*x.x+point.y*x.y+point.z*x.z,point.x*y.x+point.y*y.y+point.z*y.z,point.x*z.x+point.y*z.y+point.z*z.z);}
    /**
     * Example: right (11.6,0,0), left origin, tilt 0 gives scale 1, rotation zero and origin
     * (5.8,0.8,0), so the rotated offset (0,-0.8,0) lands on the midpoint.
     */
    public static ContactMount contactMount(Vector right,Vector left,double tilt){Vector direction=right.subtract(left);double scale=direction.length()/11.6d,ry=Math.asin(-direction.z()/direction.length()),rz=Math.atan2(direction.y(),direction.x());Vector rotation=new Vector(tilt,ry,rz);Vector midpoint=right.add(left).multiply(.5);Vector origin=midpoint.subtract(rotate(new Vector(0,-.8*scale,0),rotation));return new ContactMount(origin,rotation,scale);}
}

/*
 * Holds what the robot knows about one opponent from its scans: position history, motion, energy,
 * the damage it has dealt us, and an aim point. setCurrentPos and setLastScanTime each keep the
 * previous value, so calling them once per scan yields the last movement step and the gap between
 * scans.
 */
package edu.lanvovel.spr;

import java.awt.geom.Point2D;

public class Enemy
{
    private String name;
    /**
     * Previous scanned position, filled in by setCurrentPos from the old currentPos.
     */
    private Point2D.Double lastPos;
    private Point2D.Double currentPos;
    private Point2D.Double predictedPos;
    private double velocity;
    private double heading;
    private double bearing;
    private long lastScanTime;
    private double dist;
    /**
     * Ticks between the last two calls of setLastScanTime; the first call measures from time 0.
     */
    private long lastScanInterval;
    private double energy;
    /**
     * Weight added each time this enemy hits us; used to choose the target.
     */
    private double hitDamage;
    private boolean alive;

    public Enemy(String n)
    {
        name = n;
        lastPos = new Point2D.Double();
        currentPos = new Point2D.Double();
        predictedPos = new Point2D.Double();
        alive = true;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Unit vector of the last movement step from lastPos to currentPos. A move of (3, 4) gives
     * (0.6, 0.8), and a step of zero length returns (0, 0).
     */
    public Point2D.Double getDirectionVector()
    {
        Point2D.Double res = new Point2D.Double();
        res.x = (currentPos.x - lastPos.x);
        res.y = (currentPos.y - lastPos.y);
        double norm = Math.sqrt(res.x*res.x + res.y*res.y);
        if(norm > 0)
        {
            res.x /= norm;
            res.y /= norm;
        }
        return res;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Point2D.Double getLastPos()
    {
        return lastPos;
    }

    public void setLastPos(Point2D.Double lastPos)
    {
        this.lastPos = lastPos;
    }

    public Point2D.Double getCurrentPos()
    {
        return currentPos;
    }

    public void setCurrentPos(Point2D.Double currentPos)
    {
        // Shifts the old current point into lastPos, so one call per scan keeps the last two
        // positions; the first call moves the initial (0, 0) point there.
        lastPos = this.currentPos;
        this.currentPos = currentPos;
    }

    public Point2D.Double getPredictedPos()
    {
        return predictedPos;
    }

    public void setPredictedPos(Point2D.Double predictedPos)
    {
        this.predictedPos = predictedPos;
    }

    public double getVelocity()
    {
        return velocity;
    }

    public void setVelocity(double velocity)
    {
        this.velocity = velocity;
    }

    public double getHeading()
    {
        return heading;
    }

    public void setHeading(double heading)
    {
        this.heading = heading;
    }

    public long getLastScanTime()
    {
        return lastScanTime;
    }

    public void setLastScanTime(long lastScanTime)
    {
        // Computed before overwriting, so scans at 40 and then 42 give 2.
        lastScanInterval = lastScanTime - this.lastScanTime;
        this.lastScanTime = lastScanTime;
    }

    public double getDist()
    {
        return dist;
    }

    public void setDist(double dist)
    {
        this.dist = dist;
    }

    public long getLastScanInterval()
    {
        return lastScanInterval;
    }

    public double getEnergy()
    {
        return energy;
    }

    public void setEnergy(double energy)
    {
        this.energy = energy;
    }

    public double getHitDamage()
    {
        return hitDamage;
    }

    public void setHitDamage(double hitDamage)
    {
        this.hitDamage = hitDamage;
    }

    public double getBearing()
    {
        return bearing;
    }

    public void setBearing(double bearing)
    {
        this.bearing = bearing;
    }

    public boolean isAlive()
    {
        return alive;
    }

    public void setAlive(boolean alive)
    {
        this.alive = alive;
    }

    /**
     * Uses compass heading, so x takes the sine and y the cosine: heading 90 at speed 8 gives
     * about (8, 0). A negative speed points the vector backward.
     */
    public Point2D.Double getVelocityVector() {
        Point2D.Double vel = new Point2D.Double();
        vel.setLocation(Math.sin(Math.toRadians(getHeading())) * getVelocity(), Math.cos(Math.toRadians(getHeading())) * getVelocity());
        return vel;
    }
}

/*
 * Drives a Robocode robot that locks onto one opponent, circles a point offset from it, and fires
 * at a predicted position. Scan events feed a list of Enemy records through onScannedRobot and
 * trackEnemy. Each tick, run refreshes oscillating offsets, sets radar, gun and body rates from
 * those records and the shared direction vectors, then fires and calls execute. The target is held
 * by name, with the empty string meaning none, and hit, miss and damage events adjust target
 * choice, fire power and orbit direction. Angle math converts Robocode compass headings to
 * counterclockwise degrees from the x axis.
 */
package edu.lanvovel.spr;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RateControlRobot;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class TheTeacher extends RateControlRobot
{
    /**
     * Point the body steers to: distanceFromTarget on each axis from the target, rotated by
     * posAngleOffset and kept 50 from the walls.
     */
    private Point2D.Double desiredPos;
    /**
     * Unit vector from the robot to the target's last scanned position; setGunRate writes it,
     * while setRadarRate and onPaint read it.
     */
    private Point2D.Double radarRetning;
    /**
     * Unit vector from the robot to the target's predicted position, used to aim the gun.
     */
    private Point2D.Double gunRetning;
    /**
     * Unit vector from the robot toward desiredPos.
     */
    private Point2D.Double moveRetning;
    private double radarOffset;
    private double posAngleOffset;
    /**
     * Power of the last shot; setGunRate also uses it for bullet speed 20 - 3 * power, so before
     * the first shot that speed is 20.
     */
    private double bulletPower;
    /**
     * Hit ratio on the current target, hits / (hits + misses + 1), which scales fire power.
     */
    private double confidence;
    private double gunOffsetAngle;
    private double gunOffsetAngleAmp;
    /**
     * Every opponent scanned and not yet reported dead, found by name with linear searches.
     */
    ArrayList<Enemy> enemies = new ArrayList<Enemy>();
    private String target;
    private long currentTime;
    private int bulletsHit;
    private int bulletsMissed;
    private boolean forward;
    /**
     * Set by onWin to end the main loop in run.
     */
    private boolean roundDone;
    private static final boolean debug = true;

    /**
     * The values given here are replaced by setParameters at the start of run.
     */
    private double radarGain = 0.9;
    private double gunGain = 0.7;
    private double moveGain = 0.3;
    private double VelocityGain = 0.4;
    private int positionFan = 55;
    private double radarFan = 10;
    private double bulletPowerScale = 1.5;
    private int distanceFromTarget = 300;
    private int scale = 1;
    private double radarFrequency = 1;
    private double posFrequency = 0.01;
    private double overTone = 10;
    /**
     * Either 1 or -1; flips the sign of posAngleOffset so the robot orbits the target the other
     * way.
     */
    private double retning = 1;

    /**
     * Resets state, then runs the per-tick loop. setRadarRate runs before setGunRate, so the radar
     * steers by the target direction computed on the previous tick.
     */
    public void run()
    {
        roundDone = false;
        // Farvesætning
        setColors(Color.WHITE, Color.GREEN, Color.WHITE);

        // Radar and gun turn independently of the body, so each rate setter controls only its own
        // part.
        setAdjustRadarForGunTurn(true);
        setAdjustGunForRobotTurn(true);
        desiredPos = new Point2D.Double(0,0);
        moveRetning = new Point2D.Double(0,0);
        radarRetning = new Point2D.Double(0,0);
        gunRetning = new Point2D.Double(0,0);
        setParameters();

        bulletsHit = 0;
        bulletsMissed = 0;
        target = "";
        randomize();

        while(!roundDone) {
            currentTime = getTime();
            clearAllEvents();
            updateOffset();
            // Only at times 1, 11, 21 and so on is the target re-picked and the strategy possibly
            // changed.
            if(currentTime % 10 == 1) {
                selectEnemy();
                randomize();
            }
            setRadarRate();
            setGunRate();
            setMoveRate();
            doGun();
            execute();
        }
        while(roundDone) {

        }
    }

    private void randomize() {
        // Acts only with exactly one enemy, a 20 percent chance per call, and our energy not above
        // the target's. It draws aim wobble in [0, 15) degrees, a standoff of 50 to 349 and a
        // power scale in [2, 22).
        if(enemies.size() == 1 && Math.random() > 0.8 && getEnergy() <= getEnemyByName(target).getEnergy()) {
            gunOffsetAngleAmp = 15 * Math.random();
            distanceFromTarget = (int) (300 * Math.random()) + 50;
            bulletPowerScale = 20 * Math.random() + 2;
            System.out.println("Skifter strategi!");
        }
    }

    /**
     * Picks the enemy with the largest hitDamage. Double.MIN_VALUE is the smallest positive
     * double, so an enemy with zero damage is never chosen and the target stays when nobody has
     * hit us; counters reset on each new maximum even if the name is unchanged.
     */
    private void selectEnemy() {
        double max = Double.MIN_VALUE;
        Enemy e;
        for (Iterator<Enemy> iterator = enemies.iterator(); iterator.hasNext(); ) {
            e = iterator.next();
            if(e.getHitDamage() > max) {
                max = e.getHitDamage();
                target = e.getName();
                bulletsHit = 0;
                bulletsMissed = 0;
            }
        }
    }

    /**
     * Tuning for the round: the radar sweep phase advances 1 radian per tick, the orbit offset
     * 0.06 radians per tick, and the standoff is 300 on each axis.
     */
    private void setParameters() {
        radarFrequency = 1;
        posFrequency = 0.06;

        radarGain = 0.8;
        gunGain = 0.45;
        moveGain = 0.3;
        VelocityGain = 0.4;

        positionFan = 45;
        radarFan = 30;
        bulletPowerScale = 18;
        distanceFromTarget = 300;
        scale = 1;
        overTone = 5;
        retning = 1;
        gunOffsetAngleAmp = 2;
    }

    private void doGun() {
        // Vi skyder, hvis kanonen er afkølet og der er et gyldigt mål
        Enemy e = getEnemyByName(target);
        if(e != null) {
            // Kun affyr, hvis vi har scannet fjenden for ikke for længe siden
            if(currentTime - e.getLastScanTime() < 2 && e.getLastScanInterval() < 4) {

                // Kanonens kraft afhænger af den beregnede confidence
                if (getGunHeat() == 0) {
                    // Confidence is below 1, so with scale 18 a value of 0.25 gives 13.5. It is
                    // capped at Robocode's maximum of 3, which keeps the bullet speed used for aiming
                    // at 11 or more.
                    bulletPower = Math.min(confidence * 3 * bulletPowerScale, Rules.MAX_BULLET_POWER);
                    setFire(bulletPower);
                }
            }
        }
    }

    private void setMoveRate() {
        // Robotten forsøger at holde en bestemt afstand til fjenden.
        double moveError = 0;
        // Starts at 10 so, without a target, the robot still moves at 10 * 0.4 = 4 while turning
        // at 20 * -0.3 = -6 degrees per tick.
        double retning_magnitude = 10;

        try {
            // Hvis der er en fjende, beregnes en position, som robotten
            // forsøger at komme hen til.
            if(!target.equals("")) {
                Enemy enemy = getEnemyByName(target);
                if(enemy == null) {
                    System.out.println("Fejl i setMoveRate");
                }

                // Den relative position bestemmes
                boolean top = enemy.getCurrentPos().getY() > (getBattleFieldHeight() / 2);
                boolean left = enemy.getCurrentPos().getX() < (getBattleFieldWidth() / 2);
                desiredPos.setLocation(0,0);
                if(top) {
                    desiredPos.y -= distanceFromTarget;
                } else {
                    desiredPos.y += distanceFromTarget;
                }
                if(left) {
                    desiredPos.x += distanceFromTarget;
                } else {
                    desiredPos.x -= distanceFromTarget;
                }

                // Den relative position roteres om fjenden med posAngleOffset
                double ca = Math.cos(Math.toRadians(posAngleOffset));
                double sa = Math.sin(Math.toRadians(posAngleOffset));
                double tmpX = desiredPos.x;
                double tmpY = desiredPos.y;
                desiredPos.setLocation(tmpX * ca - tmpY * sa,  tmpX * sa + tmpY * ca);

                // Herefter transformeres den relative position til den absolutte position
                desiredPos.setLocation(desiredPos.x + enemy.getCurrentPos().getX(), desiredPos.y + enemy.getCurrentPos().getY());

                // Saa vi holder os inde for banen, begraenses positionen til 50 fra kanten
                if(desiredPos.x < 50) {
                    desiredPos.x = 50;
                } else if (desiredPos.x > (getBattleFieldWidth()-50)) {
                    desiredPos.x = (getBattleFieldWidth()-50);
                }

                if(desiredPos.y < 50) {
                    desiredPos.y = 50;
                } else if (desiredPos.y > (getBattleFieldHeight()-50)) {
                    desiredPos.y = (getBattleFieldHeight()-50);
                }

                // Retning og afstand til den oenskede position
                moveRetning.setLocation(desiredPos.getX() - getX(), desiredPos.getY() - getY());
                retning_magnitude = Math.sqrt(Math.pow(moveRetning.x,2) + Math.pow(moveRetning.y,2));
                moveRetning.x /= retning_magnitude; //normaliser
                moveRetning.y /= retning_magnitude;
                double retningAngle = getMoveRetningAngle();
                
                // Converts a compass heading (0 north, clockwise) to 90 - heading,
                // counterclockwise from the x axis: north 0 becomes 90 and east 90 becomes 0.
                double heading = (getHeading() + 90) * -1 + 180;

                double headingError = retningAngle - heading;

                // We want to always take the shortest route, thus we normalize the
                // heading error (between -180 and 180)
                headingError = Utils.normalRelativeAngleDegrees(headingError);

                moveError = headingError;
                forward = true;
                // Er maalet bag os, koerer vi baglaens i stedet for at vende
                if (Math.abs(moveError) > 90) {
                    // With the back leading, the error is measured against heading plus 180: 150
                    // becomes -30 and -150 becomes 30, and the negative magnitude makes the
                    // velocity negative.
                    forward = !forward;
                    retning_magnitude *= -1;
                    if (moveError > 0)
                        moveError = (180 - moveError) * -1;
                    else
                        moveError = (-180 - moveError) * -1;
                }

            } else {
                // Hvis der ikke er en fjende, drejer vi bare lidt
                moveError = 20;
            }
        } catch(Exception e)  {
            System.out.println("ERR: move()");
        }

        // Drejning og hastighed saettes kun, naar vi ikke allerede er fremme
        if(Math.abs(retning_magnitude) > 1) {
            // Negated because the error is counterclockwise-positive while a Robocode turn rate is
            // clockwise-positive; speed grows with distance, 100 away asking for 40, which
            // Robocode caps at 8.
            setTurnRate(moveError * -1 * moveGain);
            setVelocityRate(retning_magnitude * VelocityGain);
        }

    }

    private void setGunRate() {
        // Kanonen sigter mod fjendens forudsagte position.
        double gunHeadingError = 0;
        try {

            Enemy enemy = getEnemyByName(target);
            // An empty enemy list makes the lookup return null and this line throw; the catch
            // leaves the error at 0, so the gun stops turning.
            if( enemy.getLastScanInterval() < 4 && !target.equals("")) {

                // Koersel mod fjenden
                radarRetning.setLocation(enemy.getCurrentPos().x-getX(),enemy.getCurrentPos().y-getY());
                gunRetning.setLocation(enemy.getPredictedPos().x-getX(),enemy.getPredictedPos().y-getY());

                double retning_magnitude = Math.sqrt(Math.pow(gunRetning.x,2) + Math.pow(gunRetning.y,2));
                gunRetning.x /= retning_magnitude; //normaliser
                gunRetning.y /= retning_magnitude;

                // Vindue til maalet
                retning_magnitude = Math.sqrt(Math.pow(radarRetning.x,2) + Math.pow(radarRetning.y,2));
                radarRetning.x /= retning_magnitude; //normaliser
                radarRetning.y /= retning_magnitude;

                // nuvaerende heading af kanonen.
                double gunHeading = (getGunHeading() + 90) * -1 + 180;

                gunHeadingError = gunHeading - getRadarRetningAngle();
                gunHeadingError = Utils.normalRelativeAngleDegrees(gunHeadingError);

                // Predict target movement
                double delta = Double.MAX_VALUE;
                // bulletSpeed
                double bulletSpeed = (20.0 - bulletPower*3);
                double hit_time = getTime();
                // Starts 5 ticks back so the first delta is large and the loop runs at least
                // twice.
                double last_time = currentTime-5;
                int iterations = 0;
                while(delta > 0.01 && iterations < 100) {
                    hit_time = retning_magnitude/bulletSpeed + currentTime;
                    Point2D.Double prediction = enemy.getVelocityVector();
                    prediction.x = prediction.x * (hit_time-getTime()) + enemy.getCurrentPos().x;
                    prediction.y = prediction.y * (hit_time-getTime()) + enemy.getCurrentPos().y;
                    enemy.setPredictedPos(prediction);
                    gunRetning.setLocation(enemy.getPredictedPos().x-getX(),enemy.getPredictedPos().y-getY());
                    retning_magnitude = Math.sqrt(Math.pow(gunRetning.x,2) + Math.pow(gunRetning.y,2));
                    gunRetning.x /= retning_magnitude; //normaliser
                    gunRetning.y /= retning_magnitude;

                    delta = Math.abs(hit_time - last_time);
                    last_time = hit_time;
                    iterations++;
                }

                gunRetning.setLocation(enemy.getPredictedPos().x-getX(),enemy.getPredictedPos().y-getY());
                retning_magnitude = Math.sqrt(Math.pow(gunRetning.x,2) + Math.pow(gunRetning.y,2));
                gunRetning.x /= retning_magnitude; //normaliser
                gunRetning.y /= retning_magnitude;
                gunHeading = (getGunHeading() + 90) * -1 + 180;

                // Saa drejer kanonen, sa den peger mod den forudsagte position.
                gunHeadingError = gunHeading - getGunRetningAngle();
                gunHeadingError = Utils.normalRelativeAngleDegrees(gunHeadingError);

                // Svingende offset paa sigtet
                gunHeadingError += gunOffsetAngle;

            }
        } catch (Exception e) {

        }

        // Proportional control: 20 degrees off with gain 0.45 asks for 9 degrees per tick.
        setGunRotationRate(gunHeadingError*gunGain);
    }

    private void setRadarRate() {
        double radarError = 0;
        try {
            // The target counts as tracked for 60 ticks after its last scan; after that, or with
            // no target, the radar turns at 45 * 0.8 = 36 degrees per tick counterclockwise.
            if(!target.equals("") && currentTime - getEnemyByName(target).getLastScanTime() < 60) {
                // Rotaionsretning
                double retningAngle = getRadarRetningAngle();

                // nuvaerende heading af radaren.
                double radarHeading = (getRadarHeading() + 90) * -1 + 180;

                // Saa drejer radaren, sa den ser i samme retning som vinduet.
                radarError = Utils.normalRelativeAngleDegrees(retningAngle - radarHeading) + radarOffset;
            } else {
                radarError = 45;
            }
        } catch (Exception e) {
        }

        // Negated: the error is counterclockwise-positive while Robocode rotation rates are
        // clockwise-positive.
        setRadarRotationRate(radarError*-1*radarGain);
    }

    private void updateOffset() {
        // Saa svinger radaren frem og tilbage og opretholder derved maalet
        int ticksSinceScan = 180;
        try {
            if(!target.equals("")) {
                Enemy enemy = getEnemyByName(target);
                ticksSinceScan = (int) (currentTime - enemy.getLastScanTime());
            } else {
                ticksSinceScan = 180;
            }
        } catch (Exception e) {
        }
        // Capped so the sweep amplitude is at most 180 * 30 = 5400 degrees; two ticks after a scan
        // it is 60.
        if(ticksSinceScan > 180) ticksSinceScan = 180;
        // The sine of currentTime in radians changes sign every few ticks, swinging the radar to
        // both sides of the target.
        radarOffset = ticksSinceScan*radarFan * Math.sin(currentTime*radarFrequency);

        // Svingende vinkel for positionen og sigtet

        posAngleOffset = (positionFan-overTone) * Math.sin((currentTime * posFrequency));
        posAngleOffset += overTone * Math.sin((currentTime * posFrequency) * 5);
        posAngleOffset *= retning;
        // Aim wobble at twice the orbit frequency, within plus or minus gunOffsetAngleAmp degrees.
        gunOffsetAngle = gunOffsetAngleAmp * Math.sin((currentTime * 2 * posFrequency));
    }

    /**
     * Turns a unit vector into its angle from the x axis: acos of x gives 0 to 180 and the sign of
     * y picks the lower half, so (0, -1) gives -90. The vector must already be normalized.
     */
    private double getRadarRetningAngle() {
        double retningAngle = Math.toDegrees(Math.acos(radarRetning.x));
        if (radarRetning.y < 0) {
            retningAngle *= -1;
        }
        return retningAngle;
    }

    /**
     * Same as getRadarRetningAngle, applied to gunRetning.
     */
    private double getGunRetningAngle() {
        double retningAngle = Math.toDegrees(Math.acos(gunRetning.x));
        if (gunRetning.y < 0) {
            retningAngle *= -1;
        }
        return retningAngle;
    }

    /**
     * Same for moveRetning; 360 / (2 pi) is the radians-to-degrees factor.
     */
    private double getMoveRetningAngle() {
        double retningAngle = Math.acos(moveRetning.x) * 360 / (2 * Math.PI);
        if (moveRetning.y < 0)
            retningAngle *= -1;
        return retningAngle;
    }

    /**
     * Returns the enemy whose name matches; with no match the loop leaves e on the last element,
     * and null comes back only for an empty list.
     */
    private Enemy getEnemyByName(String name) {
        Enemy e = null;
        for (Iterator<Enemy> iterator = enemies.iterator(); iterator.hasNext(); ) {
            e = iterator.next();
            if(e.getName().equals(name)) {
                break;
            }
        }
        if(e == null && !name.equals("")) {
            System.out.println("Enemy doesn't exist!");
        }
        return e;
    }

    private void trackEnemy(ScannedRobotEvent e) {
        // The first robot scanned becomes the target when none is set.
        if(target.equals("")) {
            target = e.getName();
            bulletsHit = 0;
            bulletsMissed = 0;
        }
        double dist = e.getDistance();
        double bearing = e.getBearing();
        Point2D.Double pos = new Point2D.Double();
        // Absolute compass bearing is body heading plus relative bearing, so x uses sine and y
        // cosine; the int casts drop the fractional part.
        pos.x = (int)(getX()+Math.sin(Math.toRadians(getHeading()+bearing))*dist);
        pos.y = (int)(getY()+Math.cos(Math.toRadians(getHeading()+bearing))*dist);
        // onScannedRobot adds unknown names first, so this lookup finds the record.
        Enemy enemy = getEnemyByName(e.getName());
        enemy.setCurrentPos(pos);
        enemy.setVelocity(e.getVelocity());
        enemy.setHeading(e.getHeading());
        enemy.setBearing(e.getBearing());
        enemy.setLastScanTime(currentTime);
        enemy.setDist(dist);

        // Changes the direction of the robot
        double energyDrop = e.getEnergy() - enemy.getEnergy();
        enemy.setEnergy(e.getEnergy());
        if (enemy.getName().equals(e.getName()) && energyDrop < -1 && Math.random() > 0.4) {
            retning *= -1;
        }

        // Quick lead set on every scan: last step direction times speed times bullet speed times
        // scale, so 8 * 11 = 88 ahead at power 3; setGunRate replaces it with its iterated
        // prediction.
        Point2D.Double prediction = enemy.getDirectionVector();

        prediction.x = prediction.x * Math.abs(enemy.getVelocity()) * (20.0 - 3.0*bulletPower) * scale + enemy.getCurrentPos().x;
        prediction.y = prediction.y * Math.abs(enemy.getVelocity()) * (20.0 - 3.0*bulletPower) * scale + enemy.getCurrentPos().y;
        enemy.setPredictedPos(prediction);

    }

    /**
     * Removes every entry with the name, through the iterator so the list can shrink during the
     * loop.
     */
    private void removeEnemy(String name) {
        for (Iterator<Enemy> iterator = enemies.iterator(); iterator.hasNext(); ) {
            Enemy e = iterator.next();
            if(e.getName().equals(name)) {
                iterator.remove();
                System.out.println("Remaining enemies: " + enemies.size());
            }
        }
    }

    private void addEnemy (ScannedRobotEvent e){
        Enemy newEnemy = new Enemy(e.getName());
        enemies.add(newEnemy);
        System.out.println("Enemy added: " + newEnemy.getName());
        System.out.println("Remaining enemies: " + enemies.size());
    }

    private boolean enemyKnown(String name) {
        boolean known = false;
        for (Iterator<Enemy> iterator = enemies.iterator(); iterator.hasNext(); ) {
            Enemy e = iterator.next();
            if(e.getName().equals(name)) {
                known = true;
                break;
            }
        }
        return known;
    }

    /**
     * Paint vores robot
     */
    public void onPaint(Graphics2D g) {
        //Først markerer vi fjenderne
        g.setColor(Color.RED);
        Enemy e;
        for (Iterator<Enemy> iterator = enemies.iterator(); iterator.hasNext(); ) {
            e = iterator.next();
            // White box and line mark the current position and the step from the last one, red the
            // previous position, blue the predicted aim point.
            g.setColor(Color.WHITE);
            g.drawRect((int)e.getCurrentPos().x - 6, (int)e.getCurrentPos().y - 6, 12, 12);
            g.drawLine((int)e.getLastPos().x, (int)e.getLastPos().y, (int)e.getCurrentPos().x, (int)e.getCurrentPos().y);
            g.setColor(Color.RED);
            g.drawRect((int)e.getLastPos().x - 5, (int)e.getLastPos().y - 5, 10, 10);
            g.setColor(Color.BLUE);
            g.drawRect((int)e.getPredictedPos().x - 7, (int)e.getPredictedPos().y - 7, 14, 14);
        }
        g.drawString("Confidence: " + confidence, 10, 40);
        g.drawString("Retning: " + retning, 10, 60);

        // Oenskede position
        g.setColor(Color.GREEN);
        g.setStroke(new BasicStroke(2));
        g.drawArc((int)desiredPos.getX()-5,(int)desiredPos.getY()-5,10,10,0,360);

        // Vindue til maalet
        g.setStroke(new BasicStroke(3));
        // Bars from the robot: green 30 toward the target, blue 30 along the gun aim, white 50
        // toward the goal, yellow 50 along the body heading.
        g.drawLine((int)getX(),(int)getY(),(int)(getX()+radarRetning.x * 30),(int)( getY()+radarRetning.y * 30));

        g.setColor(Color.BLUE);
        e = getEnemyByName(target);
        if(e != null) {
            g.drawLine((int)getX(),(int)getY(),(int)(e.getPredictedPos().getX()),(int)(e.getPredictedPos().getY()));
        }
        g.drawLine((int)getX(),(int)getY(),(int)(getX()+gunRetning.x * 30),(int)( getY()+gunRetning.y * 30));
        g.setColor(Color.WHITE);

        // Bevaegelsesretning
        g.drawLine((int)getX(),(int)getY(),(int)(getX()+moveRetning.x * 50),(int)( getY()+moveRetning.y * 50));

        // nuvaerende heading af robotten
        double heading = (getHeading() + 90) * -1 + 180;
        Point2D.Double dir = new Point2D.Double(Math.cos(Math.toRadians(heading)), Math.sin(Math.toRadians(heading)));

        g.setColor(Color.YELLOW);
        g.drawLine((int)getX(),(int)getY(),(int)(getX()+dir.x * 50),(int)( getY()+dir.y * 50));
    }

    /**
     * onScannedRobot: Der var registreret en Robot :-)
     */
    public void onScannedRobot(ScannedRobotEvent e) {
        // trackEnemy needs an existing record, so unknown names are added first.
        if(!enemyKnown(e.getName()))
            addEnemy(e);
        trackEnemy(e);
    }

    public void onHitRobot(HitRobotEvent e) {
        // Ramming or being rammed switches the target to that robot and restarts its hit count.
        target = e.getName();
        bulletsHit = 0;
        bulletsMissed = 0;
    }

    public void onRobotDeath(RobotDeathEvent e) {
        // Clearing the target makes the rate setters fall back to their no-target branches.
        if (e.getName().equals(target)) {
            target = "";
        }
        removeEnemy(e.getName());
    }

    /**
     * onHitByBullet: Vi er blevet ramt af en kugle
     */
    public void onHitByBullet(HitByBulletEvent e) {
        // The shooter becomes the target only when there is none yet; otherwise the hit just adds
        // weight for selectEnemy.
        if (target.equals("")) {
            target = e.getName();
            bulletsHit = 0;
            bulletsMissed = 0;
        }

        Enemy enemy = getEnemyByName(e.getName());

        // Weight used for target choice, 4 per unit of power, so power 2 adds 8. A shooter not yet
        // scanned has no entry to take it, and the lookup gives null or another enemy.
        if(enemyKnown(e.getName())) {
            enemy.setHitDamage(enemy.getHitDamage() + e.getPower() * 4);
        }
    }

    public void onHitWall(HitWallEvent e) {
        System.out.println("Oops, I hit a wall. How did that happen?");
    }

    /**
     * onBulletHit: En kugle har ramt et mal. Hvis det var vores maal andrer vi
     * confidence in fjenden
     */
    public void onBulletHit(BulletHitEvent e) {
        // A hit on any other robot counts as a miss for the target; 3 hits and 1 miss give 3 / 5 =
        // 0.6.
        if (e.getName().equals(target)) {
            bulletsHit++;

        } else {
            bulletsMissed++;
        }
        confidence = (double) bulletsHit / (bulletsMissed + bulletsHit + 1); // i
        // fald
        // divison
        // med
        // 0
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
        // A bullet stopped by another bullet counts as a miss.
        bulletsMissed++;
        confidence = (double) bulletsHit / (bulletsMissed + bulletsHit + 1); // i
        // fald
        // divison
        // med
        // 0
    }

    public void onBulletMissed(BulletMissedEvent e) {
        bulletsMissed++;
        confidence = (double) bulletsHit / (bulletsMissed + bulletsHit + 1); // i
        // fald
        // divison
        // med
        // 0

    }


    /**
     * onWin: Vi vandt :-)
     */
    public void onWin(WinEvent e) {
        // The gun swings 15 degrees per tick one way for two ticks, then back for two, 25 times
        // over 100 ticks, with body, radar and movement stopped.
        for (int i = 0; i < 25; i++) {

            roundDone = true;
            clearAllEvents();
            setGunRotationRate(15);
            setTurnRate(0);
            setRadarRotationRate(0);
            setVelocityRate(0);
            execute();
            execute();
            setGunRotationRate(-15);
            setTurnRate(0);
            setRadarRotationRate(0);
            setVelocityRate(0);
            execute();
            execute();
        }
        roundDone = false;

    }
}

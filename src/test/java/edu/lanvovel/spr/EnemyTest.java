/*
 * Checks Enemy's derived values without a battle: each test builds an Enemy, feeds it positions,
 * heading, velocity or scan times through its setters, and reads back the vectors, the previous
 * position or the scan interval those setters must produce.
 */
package edu.lanvovel.spr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/**
 * Enemy's rules, with no battle.
 */
class EnemyTest
{
    @Test
    void directionVectorIsTheUnitStepAndZeroWhenStill()
    {
        Enemy e = new Enemy("a");
        e.setCurrentPos(new Point2D.Double(0, 0));
        e.setCurrentPos(new Point2D.Double(3, 4));
        // The step from (0,0) to (3,4) has length 5, so the unit step is (3/5, 4/5).
        assertEquals(0.6, e.getDirectionVector().x, 1e-9);
        assertEquals(0.8, e.getDirectionVector().y, 1e-9);

        // Repeating the same point gives a zero-length step with no direction, and the test
        // requires (0,0) for it.
        e.setCurrentPos(new Point2D.Double(3, 4));
        assertEquals(new Point2D.Double(0, 0), e.getDirectionVector());
    }

    @Test
    void velocityVectorFollowsRobocodeHeading()
    {
        Enemy e = new Enemy("a");
        // Heading 90 points east, so all 8 units of speed land on x and none on y.
        e.setHeading(90);
        e.setVelocity(8);
        assertEquals(8, e.getVelocityVector().x, 1e-9);
        assertEquals(0, e.getVelocityVector().y, 1e-9);
    }

    @Test
    void setCurrentPosKeepsThePreviousAsLastPos()
    {
        Enemy e = new Enemy("a");
        Point2D.Double first = new Point2D.Double(1, 2);
        e.setCurrentPos(first);
        e.setCurrentPos(new Point2D.Double(5, 6));
        // assertSame needs the very object passed in earlier, not an equal copy.
        assertSame(first, e.getLastPos());
    }

    @Test
    void scanIntervalIsTheNewScanTimeLessThePrevious()
    {
        Enemy e = new Enemy("a");
        e.setLastScanTime(10);
        e.setLastScanTime(11);
        assertEquals(1, e.getLastScanInterval());
    }
}

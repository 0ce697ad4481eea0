/*
 * Runs TheTeacher in real Robocode battles and checks its behaviour from the engine's turn
 * snapshots. A three-round duel against SittingDuck runs once before all tests and feeds most of
 * them, while the Walls and melee tests start their own battles. Every battle goes through run,
 * which attaches a fresh Battle listener for one blocking runBattle call; the listener tallies
 * per-turn counts that the tests assert on. One test skips the engine and calls TheTeacher's hit
 * handlers directly.
 */
package edu.lanvovel.spr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robocode.BattleResults;
import robocode.Bullet;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSetup;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

/**
 * TheTeacher's jobs, each through the real Robocode engine on the home folder that the build lays
 * out (target/robocode), and an event handler called as the engine calls it.
 */
class TheTeacherBattleTest
{
    /**
     * Used both to load the robot and to find it by exact name in snapshots and results, so the
     * trailing asterisk must match the name the engine reports.
     */
    private static final String TEACHER = "edu.lanvovel.spr.TheTeacher*";
    private static RobocodeEngine engine;
    /**
     * Filled once before any test runs; the duel tests only read it.
     */
    private static Battle duel;

    @BeforeAll
    static void runDuel()
    {
        // The robocode.home system property overrides the default folder.
        engine = new RobocodeEngine(new File(System.getProperty("robocode.home", "target/robocode")));
        // SittingDuck starts north-west of TheTeacher and stays there while TheTeacher orbits it.
        duel = run(TEACHER + ",sample.SittingDuck", 3,
                new RobotSetup(600.0, 150.0, 0.0), new RobotSetup(200.0, 450.0, 0.0));
    }

    @AfterAll
    static void closeEngine()
    {
        // Closes the engine only after every test has finished, including those that ran their own
        // battles.
        engine.close();
    }

    @Test
    void duelWinsEveryRoundWithItsGun()
    {
        // Three firsts in three rounds means first place in every round, and positive bullet
        // damage shows that its bullets hit.
        assertEquals(3, duel.results.getFirsts());
        assertTrue(duel.results.getBulletDamage() > 0);
        assertTrue(duel.output.contains("Enemy added: sample.SittingDuck"));
        // The radar must be within 45 degrees of SittingDuck on more than 90% of sampled turns;
        // the message shows both counts.
        assertTrue(duel.radarOnTarget > 0.9 * duel.radarTurns, duel.radarOnTarget + " of " + duel.radarTurns);
    }

    @Test
    void bulletPowerFollowsConfidence()
    {
        // The battle's first bullet has the minimum power 0.1, and some bullet fired after a hit
        // reaches the maximum 3.0.
        assertEquals(0.1, duel.firstPower, 1e-9);
        assertEquals(3.0, duel.maxPowerAfterHit, 1e-9);
    }

    @Test
    void leadsAMovingEnemyAtFullPower()
    {
        Battle walls = run(TEACHER + ",sample.Walls", 6);
        // Needs more than 40 full-power shots led toward the side Walls moves to, and more than
        // five times as many of those as shots aimed behind it.
        assertTrue(walls.aimedAhead > 40 && walls.aimedAhead > 5 * walls.aimedBehind,
                walls.aimedAhead + " ahead, " + walls.aimedBehind + " behind");
    }

    @Test
    void creditsHitDamageOnlyToTheScannedShooter()
    {
        // Built without an engine, so the handlers run outside any battle.
        TheTeacher teacher = new TheTeacher();
        // Called while no enemy is known; the test only requires that it does not throw.
        teacher.onHitRobot(new HitRobotEvent("sample.SittingDuck", 0, 100, false));
        // Hit by sample.Walls before it is scanned: first with no enemy known, then with another.
        teacher.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 0, 0, 2, "sample.Walls", TEACHER, false, 1)));
        teacher.enemies.add(new Enemy("sample.SittingDuck"));
        teacher.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 0, 0, 2, "sample.Walls", TEACHER, false, 2)));
        // SittingDuck is credited nothing for the two Walls bullets.
        assertEquals(0, teacher.enemies.get(0).getHitDamage());
        teacher.enemies.add(new Enemy("sample.Walls"));
        teacher.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 0, 0, 2, "sample.Walls", TEACHER, false, 3)));
        // The expected 8 must come from the third power-2 bullet alone, because the first two hit
        // while Walls was unknown.
        assertEquals(8, teacher.enemies.get(1).getHitDamage());
    }

    @Test
    void changesStrategyOneOnOne()
    {
        // This is the robot's own printed message when it switches strategy.
        assertTrue(duel.output.contains("Skifter strategi!"));
    }

    @Test
    void restsAndSwingsItsGunAfterWinning()
    {
        // In the sampled window after winning, it must never move, yet its gun must turn both
        // ways.
        assertTrue(duel.restingTurns > 0);
        assertEquals(0, duel.movingTurns);
        assertTrue(duel.gunTurnsClockwise > 0 && duel.gunTurnsCounterclockwise > 0);
    }

    @Test
    void tracksSeveralEnemiesUntilTheyDie()
    {
        String[] opponents = {"sample.SittingDuck", "sample.Target", "sample.Crazy", "sample.MyFirstJuniorRobot"};
        Battle melee = run(TEACHER + "," + String.join(",", opponents), 2);
        for (String name : opponents) {
            assertTrue(melee.output.contains("Enemy added: " + name), name);
        }
        // A count printed right after "Enemy added" follows an addition; any other follows a death.
        int remaining = 0;
        int deaths = 0;
        String previous = "";
        for (String line : melee.output.split("\\R")) {
            if (line.startsWith("Remaining enemies: ")) {
                // 19 is the length of the prefix "Remaining enemies: ".
                int count = Integer.parseInt(line.substring(19));
                // With "Enemy added: X" followed by "Remaining enemies: 3", remaining becomes 3; a
                // later count of 2 on a line not following an addition must be exactly one less,
                // and counts one death.
                if (!previous.startsWith("Enemy added: ")) {
                    assertEquals(remaining - 1, count, melee.output);
                    deaths++;
                }
                remaining = count;
            }
            previous = line;
        }
        // At least two deaths across both rounds.
        assertTrue(deaths >= 2, melee.output);
    }

    private static Battle run(String robots, int rounds, RobotSetup... setups)
    {
        Battle battle = new Battle();
        // Attached only for this battle so that each Battle sees only its own events.
        engine.addBattleListener(battle);
        // An 800 by 600 field, 450 inactivity turns, gun cooling rate 0.1, sentry border 100 and
        // visible enemy names; null setups leave placement to the engine, and true blocks until
        // the battle ends.
        engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), rounds, 450, 0.1, 100,
                false, engine.getLocalRepository(robots), setups.length > 0 ? setups : null), true);
        engine.removeBattleListener(battle);
        return battle;
    }

    /**
     * What one battle leaves for the asserts: TheTeacher's printed lines, how often its radar points
     * within 45 degrees of its first opponent after the first 10 turns, the power of its first bullet
     * and the highest after a hit, on which side of that opponent's path its full-power bullets leave
     * while the opponent crosses its line of fire, how it moves from 10 to 60 turns after it became
     * the last robot alive, and its results.
     */
    private static class Battle extends BattleAdaptor
    {
        String output = "";
        /**
         * NaN marks that no bullet has been seen yet, so the first bullet sets it.
         */
        double firstPower = Double.NaN;
        /**
         * Stays 0 unless a bullet is fired after a hit.
         */
        double maxPowerAfterHit;
        int restingTurns;
        int movingTurns;
        int gunTurnsClockwise;
        int gunTurnsCounterclockwise;
        int radarTurns;
        int radarOnTarget;
        int aimedAhead;
        int aimedBehind;
        BattleResults results;
        /**
         * The highest bullet id seen, so each bullet is counted once although it appears in many
         * snapshots.
         */
        private int lastBulletId;
        private boolean hit;
        private double lastGunHeading;
        /**
         * MAX_VALUE means not yet alone; the min below then keeps the first turn it was alone.
         */
        private int aloneSince;

        @Override
        public void onRoundStarted(RoundStartedEvent event)
        {
            // Resets per round, so power after a hit counts only bullets fired after a hit in the
            // same round.
            hit = false;
            aloneSince = Integer.MAX_VALUE;
        }

        @Override
        public void onTurnEnded(TurnEndedEvent event)
        {
            ITurnSnapshot turn = event.getTurnSnapshot();
            IRobotSnapshot teacher = null;
            boolean alone = true;
            for (IRobotSnapshot robot : turn.getRobots()) {
                if (robot.getName().equals(TEACHER)) {
                    teacher = robot;
                    output += robot.getOutputStreamSnapshot();
                } else {
                    // Stays true only if every other robot is dead.
                    alone &= robot.getState() == RobotState.DEAD;
                }
            }
            // Whichever of indices 0 and 1 is not TheTeacher's: in the duel the only opponent, in
            // a melee the first other robot.
            IRobotSnapshot opponent = turn.getRobots()[teacher.getRobotIndex() == 0 ? 1 : 0];
            if (turn.getTurn() > 10 && opponent.getState() != RobotState.DEAD) {
                // atan2 with x first gives a bearing clockwise from north in radians, like the
                // snapshot's radar heading; an opponent due east gives π/2.
                double bearing = Math.atan2(opponent.getX() - teacher.getX(), opponent.getY() - teacher.getY());
                radarTurns++;
                // Normalising to [-π, π) stops the wrap at north from counting as a large miss.
                radarOnTarget += Math.abs(Utils.normalRelativeAngle(bearing - teacher.getRadarHeading())) < Math.PI / 4 ? 1 : 0;
            }
            for (IBulletSnapshot bullet : turn.getBullets()) {
                if (bullet.getOwnerIndex() != teacher.getRobotIndex()) {
                    continue;
                }
                if (bullet.getBulletId() > lastBulletId) {
                    lastBulletId = bullet.getBulletId();
                    firstPower = Double.isNaN(firstPower) ? bullet.getPower() : firstPower;
                    if (hit) {
                        maxPowerAfterHit = Math.max(maxPowerAfterHit, bullet.getPower());
                    }
                    double dx = opponent.getX() - teacher.getX();
                    double dy = opponent.getY() - teacher.getY();
                    // The opponent's speed across the line of sight, signed by side; with the
                    // opponent due north (dx 0, dy 100) moving east at 8, (0·cos(π/2) −
                    // 100·sin(π/2))·8/100 = −8.
                    double across = (dx * Math.cos(opponent.getBodyHeading()) - dy * Math.sin(opponent.getBodyHeading()))
                            * opponent.getVelocity() / Math.hypot(dx, dy);
                    if (bullet.getPower() == 3.0 && Math.abs(across) > 3) {
                        // The same cross term for the bullet's heading; a positive product means
                        // bullet and opponent head to the same side. In the example, a heading
                        // just east of north gives a negative term, which times −8 is positive, so
                        // the shot counts as ahead.
                        boolean ahead = across * (dx * Math.cos(bullet.getHeading()) - dy * Math.sin(bullet.getHeading())) > 0;
                        aimedAhead += ahead ? 1 : 0;
                        aimedBehind += ahead ? 0 : 1;
                    }
                }
                // Any of its bullets reaching a victim sets the flag, including bullets fired in
                // earlier turns.
                hit |= bullet.getState() == BulletState.HIT_VICTIM;
            }
            if (alone && teacher.getState() != RobotState.DEAD) {
                aloneSince = Math.min(aloneSince, turn.getTurn());
                int sinceWin = turn.getTurn() - aloneSince;
                // Only turns 10 to 59 after the win are sampled.
                if (sinceWin >= 10 && sinceWin < 60) {
                    restingTurns += teacher.getVelocity() == 0 ? 1 : 0;
                    movingTurns += teacher.getVelocity() != 0 ? 1 : 0;
                    // One turn's gun rotation, normalised so that crossing north is not a
                    // near-full turn; positive means clockwise.
                    double gunTurn = Utils.normalRelativeAngle(teacher.getGunHeading() - lastGunHeading);
                    gunTurnsClockwise += gunTurn > 0 ? 1 : 0;
                    gunTurnsCounterclockwise += gunTurn < 0 ? 1 : 0;
                }
            }
            // Updated on every turn so that the next difference covers exactly one turn.
            lastGunHeading = teacher.getGunHeading();
        }

        @Override
        public void onBattleCompleted(BattleCompletedEvent event)
        {
            for (BattleResults result : event.getIndexedResults()) {
                // Keeps only TheTeacher's row of the results.
                if (result.getTeamLeaderName().equals(TEACHER)) {
                    results = result;
                }
            }
        }
    }
}

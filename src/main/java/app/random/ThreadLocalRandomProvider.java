/*
 * Uses ThreadLocalRandom.current(), so each calling thread gets its own generator without shared
 * locking.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import f5.a_2;

/**
 * Random implementation backed by ThreadLocalRandom.
 */
public final class ThreadLocalRandomProvider extends a_2 {

    @Override
    public final Random b() {
        return ThreadLocalRandom.current();
    }

}

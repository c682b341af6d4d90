/*
 * Carries one random int, drawn when the object is constructed.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.Random;

@NetData
public class RandomSeedBean {
    /**
     * Each instance uses a new Random, so r spans the full int range, negatives included.
     */
    public int r = new Random().nextInt();
}

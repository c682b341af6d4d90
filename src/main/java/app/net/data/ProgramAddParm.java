/*
 * Plain data holder: text content, a date string, a list of ProgramImageBean entries, and the ints
 * programmeId, remarked and time.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class ProgramAddParm {
    public String content;
    public String date;
    public List<ProgramImageBean> programImageAddDtos;
    public int programmeId;
    public int remarked;
    public int time;
}

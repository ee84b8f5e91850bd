/*
 * Rates device capability on a scale of at most 100 from memory size, CPU hardware name, cpu0
 * maximum frequency and core count read from /proc and /sys, plus the Android API level and brand.
 * Each input becomes a sub-score of up to 10 through threshold tables, and getDeviceScore doubles
 * the four hardware sub-scores and adds API level and brand once. The probes catch their expected
 * read failures and return a fallback (empty hardware name, 0 frequency, 0 cores, 1024 MB when
 * parsing fails), which drops the matching sub-score to its low default. getCpuCount feeds three
 * scorers, so the core count weighs on hardware, frequency and count scores alike.
 */
package com.alibaba.zennorio.sdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class ScoreUtil {
    private static final String TAG = "DeviceScore";
    /**
     * Comma-joined chip names; the position of each list in mCpuScoreAry is the hardware score
     * given to the chips it names.
     */
    private static String mCpuScore0 = "K3V2E,K3V2,MT6589,"
            + "EXYNOS4210,EXYNOS4212,MSM8X25Q,MSM8X26,"
            + "PXA1088,PXA1L88,MSM8260,MSM8660,MSM8625,MSM8225,MSM8655,APQ8055,"
            + "MSM7230,MSM7630,GOLDFISH,MSM8255T,MSM8655T,MSM7627A,MSM7227A,"
            + "MSM7627T,MSM7227T,MT6577T,MT6572M,MT6515M,MT6575,QSD8650,QSD8250,"
            + "OMAP4470,SP8810,SC8810MT6516,MT6573,MT6513,S5PC100,S5L8900,"
            + "HI3611,HI3620,OMAP4460,OMAP4440,OMAP4430,EXYNOS3475,EXYNOS3110";
    private static String mCpuScore1 = "MT6595,MT6592,MT6582,MSM8936,MSM8909,MSM8909V2,MSM8916V2,MSM8208,MSM8960T,"
            + "MSM8260A,MSM8660A,MSM8960,MSM8X12,MSM8X10,MSM8X30,LC1860";
    private static String mCpuScore2 = "EXYNOS5260,EXYNOS5250,MT6750,MT6735,MSM8939V2,"
            + "MSM8937,MSM8929,APQ8064,MSM8917,EXYNOS52,K3V2+,REDHOOKBAY,PXA1908,SC9860,HI6620OEM";
    private static String mCpuScore3 = "MT675X,MT6795,MT6755,MT6752,MT6753,"
            + "EXYNOS5800,EXYNOS5422,EXYNOS5410,MSM8952,MSM8940,PXA1936,HI6210SFT";
    private static String mCpuScore4 = "MSM8X74,MSM8X74AA,MSM8X74AB,MSM8X74AC,MSM8674,MSM8274,MSM8074,EXYNOS5430,EXYNOS7870,EXYNOS7580,EXYNOS5433,MT679X,"
            + "MT6797T,MT6797,EXYNOS5420,UNIVERSAL5420,RANCHU";
    private static String mCpuScore5 = "APQ8084,MSM8084,MSM8953,HI3630,EXYNOS5433,HI3635,EXYNOS5";
    private static String mCpuScore6 = "MSM8956,MSM8946,MT6797X,MT6797X,MT6797T,MT6797D";
    private static String mCpuScore7 = "SDM660,SDM630,MSM8994,MSM8992,HI3650,EXYNOS7420,VBOX86";
    private static String mCpuScore8 = "MSM8996,MSM8996PRO,MSM8996 PRO,EXYNOS8890,MT6799";
    private static String mCpuScore9 = "MSM8997,HI3660";
    private static String mCpuScore10 = "SDM845,KIRIN970,MSM8998,EXYNOS8895";

    /**
     * Index i holds the chips scored i, from 0 to 10; findIndex searches it from the top down.
     */
    private static String[] mCpuScoreAry = {mCpuScore0, mCpuScore1,
            mCpuScore2, mCpuScore3, mCpuScore4, mCpuScore5,
            mCpuScore6, mCpuScore7, mCpuScore8, mCpuScore9, mCpuScore10};

    /**
     * Pattern.matches needs a full match, so only entries such as cpu0 or cpu12 are counted.
     * Entries such as cpufreq and cpuidle are skipped.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (Pattern.matches("cpu[0-9]+", path)) {
                return true;
            }
            return false;
        }
    };

    /**
     * The log line calls every scorer itself, so the probes are read again for the returned sum.
     * Example: memory 9, hardware 8, frequency 7, count 9, API 10, brand 9 gives (9+8+7+9)*2 + 10
     * + 9 = 85.
     */
    public static int getDeviceScore() {
        LogUtil.d(TAG, "MemoryScore" + getMemoryScore() + "CpuHardWareScore" + getCpuHardWareScore() +
                "CpuHzScore:" + getCpuHzScore() + "CpuCountScore:" + getCpuCountScore() + "ApiLevelScore:" +
                getApiLevelScore() + "BrScore:" + getBrandScore());
        return (getMemoryScore() << 1) + (getCpuHardWareScore() << 1) + (getCpuHzScore() << 1)
                + (getCpuCountScore() << 1) + getApiLevelScore() + getBrandScore();
    }

    /**
     * Thresholds are in MB, e.g. 3791 MB is at least 3072 and scores 7; under 512 MB scores 0.
     */
    public static int getMemoryScore() {
        long score = getTotalMemFromFile();
        int memScore = 0;
        if (score >= 6 * 1024) {
            memScore = 10;
        } else if (score >= 4 * 1024) {
            memScore = 9;
        } else if (score >= 3 * 1024) {
            memScore = 7;
        } else if (score >= 2 * 1024) {
            memScore = 5;
        } else if (score >= 1024) {
            memScore = 3;
        } else if (score >= 512) {
            memScore = 1;
        }
        return memScore;
    }

    /**
     * Anything below JELLY_BEAN keeps the default score of 1.
     */
    public static int getApiLevelScore() {
        int apiLevel = Build.VERSION.SDK_INT;
        int score = 1;
        if (apiLevel >= Build.VERSION_CODES.O) {
            score = 10;
        } else if (apiLevel >= Build.VERSION_CODES.N) {
            score = 9;
        } else if (apiLevel >= Build.VERSION_CODES.M) {
            score = 8;
        } else if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
            score = 7;
        } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
            score = 5;
        } else if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            score = 4;
        } else if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            score = 3;
        } else if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
            score = 2;
        }
        return score;
    }

    public static int getBrandScore() {
        // Groups are checked in order and the first substring match wins; a brand in no group
        // scores 4.
        String brand = Build.BRAND.toLowerCase();
        if (TextUtils.isEmpty(brand)) {
            return 1;
        }
        if (brand.contains("samsung") || brand.contains("google")) {
            return 10;
        }
        if (brand.contains("huawei") || brand.contains("honor") || brand.contains("xiaomi")) {
            return 9;
        }
        if (brand.contains("meizu") || brand.contains("vivo") || brand.contains("oppo") ||
                brand.contains("lge") || brand.contains("verizon")) {
            return 8;
        }
        if (brand.contains("motorola") || brand.contains("zte") || brand.contains("sony") ||
                brand.contains("zuk") || brand.contains("smartisan")) {
            return 7;
        }
        if (brand.contains("gionee") || brand.contains("letv") || brand.contains("leeco") ||
                brand.contains("coolpad") || brand.contains("htc")) {
            return 6;
        }
        if (brand.contains("nubia") || brand.contains("oneplus") || brand.contains("qiku") ||
                brand.contains("360") || brand.contains("lenovo") || brand.contains("cmcc") ||
                brand.contains("asus")) {
            return 5;
        }

        return 4;
    }

    public static int getCpuCountScore() {
        int cpuCount = getCpuCount();
        // 0 means the cpu directory could not be listed; a single core also ends at the default 2.
        if (cpuCount <= 0) {
            return 2;
        }
        int score = 2;
        if (cpuCount >= 16) {
            score = 10;
        } else if (cpuCount >= 8) {
            score = 9;
        } else if (cpuCount >= 6) {
            score = 8;
        } else if (cpuCount >= 4) {
            score = 6;
        } else if (cpuCount >= 2) {
            score = 4;
        }
        return score;
    }

    public static int getCpuHzScore() {
        long cpuMaxFreq = getCpuMaxFreq();
        int cpuCount = getCpuCount();
        int hz = 1;
        // cpuinfo_max_freq is in kHz, so dividing by 1000000 gives GHz, e.g. 1800000 becomes 1.8.
        float cpuMaxFreqWithHz = (float) cpuMaxFreq / 1000000;
        if (cpuMaxFreqWithHz <= 0 || cpuCount <= 0) {
            return 1;
        }
        // Eight or more cores get a lower bar per score: 1.8 GHz scores 9 here but 7 on fewer
        // cores; under 1.0 GHz stays at 1 in both tables.
        if (cpuCount >= 8) {
            if (cpuMaxFreqWithHz >= 1.9f) {
                hz = 10;
            } else if (cpuMaxFreqWithHz >= 1.8f) {
                hz = 9;
            } else if (cpuMaxFreqWithHz >= 1.7f) {
                hz = 8;
            } else if (cpuMaxFreqWithHz >= 1.5f) {
                hz = 7;
            } else if (cpuMaxFreqWithHz >= 1.4f) {
                hz = 6;
            } else if (cpuMaxFreqWithHz >= 1.3f) {
                hz = 5;
            } else if (cpuMaxFreqWithHz >= 1.2f) {
                hz = 4;
            } else if (cpuMaxFreqWithHz >= 1.0f) {
                hz = 3;
            }
        } else {
            if (cpuMaxFreqWithHz >= 2.4f) {
                hz = 10;
            } else if (cpuMaxFreqWithHz >= 2.2f) {
                hz = 9;
            } else if (cpuMaxFreqWithHz >= 2.0f) {
                hz = 8;
            } else if (cpuMaxFreqWithHz >= 1.8f) {
                hz = 7;
            } else if (cpuMaxFreqWithHz >= 1.5f) {
                hz = 6;
            } else if (cpuMaxFreqWithHz >= 1.3f) {
                hz = 5;
            } else if (cpuMaxFreqWithHz >= 1.2f) {
                hz = 3;
            } else if (cpuMaxFreqWithHz >= 1.0f) {
                hz = 2;
            }
        }
        return hz;
    }

    public static int getCpuHardWareScore() {
        String cpuHardware = getCpuHardWare();
        // A chip found in list i scores i; a result of 0 or less, meaning not found or found in
        // list 0, falls through to the family match on core count below.
        int score = findIndex(cpuHardware);
        if (score <= 0) {
            int cpuCount = getCpuCount();
            // Families are tested in order and the first contains() hit wins, so names with both
            // MSM and SDM take the first branch, and broad pieces such as HI, MT, SP or SC catch
            // any name containing them. An empty name matches nothing and scores 2.
            if (cpuHardware.contains("MSM") || cpuHardware.contains("EXYNOS8") || cpuHardware.contains("KIRIN")) {
                if (cpuCount >= 10) {
                    score = 10;
                } else if (cpuCount >= 8) {
                    score = 9;
                } else if (cpuCount >= 4) {
                    score = 8;
                } else if (cpuCount >= 2) {
                    score = 5;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("SDM") || cpuHardware.contains("EXYNOS7") || cpuHardware.contains("HI")) {
                if (cpuCount >= 10) {
                    score = 9;
                } else if (cpuCount >= 8) {
                    score = 8;
                } else if (cpuCount >= 4) {
                    score = 7;
                } else if (cpuCount >= 2) {
                    score = 4;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("QCOM") || cpuHardware.contains("QUALCOMM") || cpuHardware.contains("APQ")) {
                if (cpuCount >= 10) {
                    score = 8;
                } else if (cpuCount >= 8) {
                    score = 7;
                } else if (cpuCount >= 4) {
                    score = 6;
                } else if (cpuCount >= 2) {
                    score = 4;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("MOOREFIELD")) {
                if (cpuCount >= 10) {
                    score = 7;
                } else if (cpuCount >= 8) {
                    score = 6;
                } else if (cpuCount >= 4) {
                    score = 5;
                } else if (cpuCount >= 2) {
                    score = 3;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("MERRIFIELD") || cpuHardware.contains("CLOVERTRAIL") ||
                    cpuHardware.contains("REDHOOKBAY") || cpuHardware.contains("TEGRA") ||
                    cpuHardware.contains("NVIDIA") || cpuHardware.contains("K3")) {
                if (cpuCount >= 10) {
                    score = 7;
                } else if (cpuCount >= 8) {
                    score = 6;
                } else if (cpuCount >= 4) {
                    score = 5;
                } else if (cpuCount >= 2) {
                    score = 3;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("SMDK") || cpuHardware.contains("MT")) {
                if (cpuCount >= 10) {
                    score = 7;
                } else if (cpuCount >= 8) {
                    score = 6;
                } else if (cpuCount >= 4) {
                    score = 5;
                } else if (cpuCount >= 2) {
                    score = 3;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("PXA")) {
                // With 2 or 3 cores this branch ends in the final else and scores 2.
                if (cpuCount >= 8) {
                    score = 5;
                } else if (cpuCount >= 4) {
                    score = 3;
                } else if (cpuCount < 2) {
                    score = 1;
                } else {
                    score = 2;
                }
            } else if (cpuHardware.contains("SP") || cpuHardware.contains("SC") ||
                    cpuHardware.contains("OMAP")) {
                // This is the only branch that can score 0, for a single core.
                if (cpuCount >= 8) {
                    score = 4;
                } else if (cpuCount >= 4) {
                    score = 2;
                } else if (cpuCount >= 2) {
                    score = 1;
                } else {
                    score = 0;
                }
            } else {
                score = 2;
            }
        }
        return score;
    }

    /**
     * Returns the value of the first /proc/cpuinfo line whose key starts with "hardware",
     * uppercased, or "" if none is found or reading fails.
     */
    public static String getCpuHardWare() {
        String harewareVal = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);

            String line = "";
            while ((line = br.readLine()) != null) {
                // Lowercasing before the split lets "Hardware" match, and the limit of 2 keeps
                // colons inside the value. Example: "Hardware : Qualcomm Technologies, Inc SDM845"
                // yields "QUALCOMM TECHNOLOGIES, INC SDM845", which no list contains, so scoring
                // reaches the SDM family branch.
                String[] lineArgs = line.toLowerCase().split(":\\s+", 2);
                if (lineArgs[0].startsWith("hardware")) {
                    fr.close();
                    return lineArgs[1].toUpperCase();
                }
            }
            fr.close();
        } catch (IOException e) {
        }
        return harewareVal;
    }

    /**
     * Reads cpu0's maximum frequency in kHz by running cat on the sysfs file; any failure to
     * start, read or parse returns 0.
     */
    public static long getCpuMaxFreq() {
        long result = 0;
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            String content = "";
            while (in.read(re) != -1) {
                // Each chunk is decoded from the whole 24-byte buffer; trim() later removes the
                // trailing zero bytes, since they are below a space.
                content = content + new String(re);
            }
            in.close();
            result = Long.parseLong(content.trim());
        } catch (Exception ex) {
            return 0;
        } finally {
            if (process != null) {
                // The cat process is destroyed on every path, including the early return from the
                // catch.
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Counts the cpuN entries in the sysfs cpu directory, matched by CPU_FILTER; a
     * SecurityException leaves the count at 0.
     */
    public static int getCpuCount() {
        // Get directory containing CPU info
        int n = 0;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(CPU_FILTER);
            n = files.length;
        } catch (SecurityException e) {
        }
        return n;
    }

    /**
     * Returns the highest index whose list string contains hardware as a substring, or -1.
     * Example: "MT6797" is inside "MT6797X" in list 6 as well as in list 4, so the downward scan
     * returns 6.
     */
    private static int findIndex(String hardware) {
        int result = -1;
        // an empty name would match every list
        if (TextUtils.isEmpty(hardware)) {
            return result;
        }
        for (int i = mCpuScoreAry.length - 1; i >= 0; i--) {
            String cpuList = mCpuScoreAry[i];
            if (cpuList != null && cpuList.contains(hardware)) {
                return i;
            }
        }
        return result;
    }

    /**
     * Returns total RAM in MB from the first line of /proc/meminfo, e.g. "MemTotal: 3882000 kB"
     * strips to 3882000 and divides to 3791.
     */
    public static int getTotalMemFromFile() {
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        int totalMem = 1024;
        try {
            FileReader fr = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fr);
            if ((firstLine = reader.readLine()) != null) {
                totalMem = Integer.parseInt(firstLine.replace("MemTotal:", "")
                        .replace("kB", "").replace(" ", ""));
            } else {
                // An empty file gives 0, which divides to 0 MB.
                totalMem = 0;
            }
            reader.close();
        } catch (Exception e) {
            // On any exception the value is returned without the division by 1024: the default
            // 1024 if parsing failed, treated as 1024 MB.
            return totalMem;
        }
        return totalMem / 1024;
    }
}

package com.pelritix.baselib.database;

import java.sql.SQLException;
import java.sql.Statement;

public class StatementList
{
    private int maxSize;
    private Statement[] stmtList;
    private long[] frequencies;

    public StatementList(int max) {
        maxSize = max;
        stmtList = new Statement[maxSize];
        frequencies = new long[maxSize];
    }

    public int add(Statement stmt) throws SQLException {
        int index = getAvailableIndex();
        stmtList[index] = stmt;
        frequencies[index] = 0;
        return index;
    }

    public void increase(int index) {
        if(index >= maxSize) {
            return;
        }
        frequencies[index] += 1;
    }

    public void close(int index) throws SQLException {
        if(index >= maxSize) {
            return;
        }

        Statement stmt = stmtList[index];
        if(stmt != null) {
            stmt.close();
            stmtList[index] = null;
            frequencies[index] = 0;
        }
    }

    public void closeAll() throws SQLException {
        Statement stmt = null;
        for(int i = 0; i < maxSize; i++) {
            stmt = stmtList[i];
            if(stmt != null) {
                stmt.close();
                stmtList[i] = null;
                frequencies[i] = 0;
            }
        }
    }

    private int getAvailableIndex() throws SQLException {
        int index = -1;
        for(int i = 0; i < maxSize; i++) {
            if(stmtList[i] == null) {
                index = i;
                break;
            }
        }

        // no free slot: evict the least used statement
        if(index < 0) {
            index = getLowFrequencyIndex();
            close(index);
        }

        return index;
    }

    private int getLowFrequencyIndex() throws SQLException {
        if(maxSize == 0)
            throw new SQLException("Statate list size is 0");

        int index = 0;
        for(int i = 1; i < maxSize; i++) {
            if(frequencies[i] <= frequencies[index]) {
                index = i;
            }
        }

        return index;
    }
}

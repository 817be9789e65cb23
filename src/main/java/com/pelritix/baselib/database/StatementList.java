package com.pelritix.baselib.database;

import java.sql.SQLException;
import java.sql.Statement;

/** Connection에서 사용한 Statement를 저장할 리스트 */
public class StatementList
{
    /** StatementList의 최대 사이즈 */
    private int size;
    /** 관리하는 Statement 배열 */
    private Statement[] statements;
    /** 각 객체별 사용된 횟수를 저장하기 위한 변수 the size of usage Counts is same as the size of statementList */
    private long[] usageCounts;

    /**
     * 생성자
     * 
     * @param max 생성하고자 하는 statementList의 최대 사이즈
     */
    public StatementList(int max)
    {
        // Fixed capacity; both arrays share the same index, so slot i's usage count always belongs
        // to statements[i].
        this.size = max;
        this.statements = new Statement[size];
        this.usageCounts = new long[size];
    }

    /**
     * StatementList에 statement추가
     * 
     * @param stmt 추가하고자 하는 Statement
     * @return 추가된 위치의 index
     */
    public int add(Statement stmt) throws SQLException
    {
        // When every slot is taken, this closes the least-used statement first. If that close
        // throws, add fails and the old statement keeps its slot.
        int index = this.findFreeIndex();
        this.statements[index] = stmt;
        // A new or reused slot starts its count at zero, so it is the first candidate for the next
        // eviction.
        this.usageCounts[index] = 0;
        return index;
    }

    /**
     * Statement 사용횟수 증가
     * 
     * @param index 사용량을 증가하기 위한 index
     */
    public void increase(int index)
    {
        // Indexes at or past the capacity are ignored silently.
        if (index >= this.size)
            return;
        this.usageCounts[index]++;
    }

    /**
     * Statement 닫기
     * 
     * @param index 객체를 닫기 위한 index
     */
    public void close(int index) throws SQLException
    {
        if (index >= this.size)
            return;
        Statement stmt = this.statements[index];
        if (null != stmt)
        {
            stmt.close();
            // Clearing the slot lets findFreeIndex hand it out again.
            this.statements[index] = null;
            this.usageCounts[index] = 0;
        }
    }

    /**
     * 열려있는 모든 Statement를 닫고 초기화 시킨다.
     */
    public void closeAll() throws SQLException
    {
        Statement stmt = null;
        for (int i = 0; i < this.size; i++)
        {
            stmt = this.statements[i];
            if (null != stmt)
            {
                stmt.close();
                this.statements[i] = null;
                this.usageCounts[i] = 0;
            }
        }
    }

    /**
     * statementList의 자리가 남아있으면, 해당 index를 반환하고, 남아 있지 않으면, 사용횟수가 가장 적은 index를 찾아서 닫고
     * 그 index를 반환한다.
     * 
     * @return 자리가 남아있으면 index를 반환하고 없으면 사용횟수가 가장 적은 index를 반환한다.
     */
    private int findFreeIndex() throws SQLException
    {
        // The lowest empty slot wins. With capacity 0 nothing is free, and findLeastUsedIndex
        // throws.
        int index = -1;
        for (int i = 0; i < this.size; i++)
        {
            if (null == this.statements[i])
            {
                index = i;
                break;
            }
        }
        // no free slot: evict the least used statement
        if (index < 0)
        {
            index = findLeastUsedIndex();
            close(index);
        }

        return index;
    }

    /**
     * @return 사용횟수가 가장 적은 index를 반환한다. 같은 횟수이면 뒤쪽 index를 반환한다.
     */
    private int findLeastUsedIndex() throws SQLException
    {
        if (0 == this.size)
            throw new SQLException("Statate list size is 0");
        int index = 0;
        for (int i = 1; i < this.size; i++)
        {
            // Using <= lets later slots win ties. For example, counts [2,0,5,0] give index 3.
            if (this.usageCounts[i] <= this.usageCounts[index])
                index = i;
        }
        return index;
    }
}
